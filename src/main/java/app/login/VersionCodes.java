/*
 * Keeps two version strings and parses them to ints on request, letting PatchProxy return a value
 * first.
 */
package app.login;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class VersionCodes {
    /**
     * Both strings must stay plain decimal digits that fit in an int, or Integer.parseInt throws
     * NumberFormatException on each call.
     */
    public static final String SDK_VERSION = "490640";
    public static final String PAY_VERSION = "3040500";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getSdkVersionCode() {
        // When the proxy result is supported its result is unboxed and returned; otherwise
        // SDK_VERSION parses to 490640.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 248, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return Integer.parseInt(SDK_VERSION);
    }

    public static int getPayVersionCode() {
        // Same pattern as above; without a proxy result, PAY_VERSION parses to 3040500.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 249, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return Integer.parseInt(PAY_VERSION);
    }
}
