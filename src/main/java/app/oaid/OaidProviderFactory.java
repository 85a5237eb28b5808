/*
 * Chooses an OaidProvider for the current device, after first letting PatchProxy supply one.
 */
package app.oaid;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class OaidProviderFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OaidProviderFactory() {
    }

    public static OaidProvider getProvider() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1, new Class[0],
                OaidProvider.class);
        if (result.isSupported) {
            return (OaidProvider) result.result;
        }
        // Each call builds a new provider. Only the version-property check decides between the
        // device-specific provider and the empty fallback.
        if(MiuiOaidProvider.isMiui()) {
            return new MiuiOaidProvider();
        }
        return new OaidProvider();
    }
}
