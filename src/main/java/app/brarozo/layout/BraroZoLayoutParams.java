/*
 * Holds screen and floating-view sizes as four public int fields that any caller can set directly,
 * with no checks. toString formats them into one readable line, but a registered redirect can
 * replace that result.
 */
package app.brarozo.layout;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class BraroZoLayoutParams {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int screenWidth;
    public int screenHeight;
    public int floatWidth;
    public int floatHeight;

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1369, new Class[0], String.class);
        // When the proxy reports the call as supported, its result is returned, so the field
        // string below is built only when no redirect handles it.
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "BraroZoLayoutParams{screenWidth=" + this.screenWidth + ", screenHeight=" + this.screenHeight + ", floatWidth=" + this.floatWidth + ", floatHeight=" + this.floatHeight + '}';
    }
}
