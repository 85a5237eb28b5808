/*
 * Holds one SharedPreferences file opened by name in private mode, readable only by this app.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名称打开的私有配置存储（SharedPreferences）。
 */
public class ConfigStore {
    public final SharedPreferences preferences;

    public ConfigStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
