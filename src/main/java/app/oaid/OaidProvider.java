/*
 * Fallback provider whose getOaid returns an empty string. Subclasses override getOaid with a real
 * lookup.
 */
package app.oaid;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;

public class OaidProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OaidProvider() {
    }

    public String getOaid(Context context) {
        return "";
    }
}
