/*
 * Looks up a resource id by name and type in the context's own package, so callers can reach
 * resources without generated R constants. Each public method fixes the type string and passes it
 * to getId.
 */
package app.util;

import android.content.Context;

/**
 * 按名称查资源 id（Resources.getIdentifier，包名取 context 的包名）。找不到时为 0。
 */
public final class StyleResUtil {
    private StyleResUtil() {
    }

    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
