/*
 * Supplies the OAID on devices whose system properties carry both UI version keys, by handing the
 * call to the shared MiuiIdentifierManager. OaidProviderFactory uses isMiui to decide whether to
 * pick this class.
 */
package app.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import util.SystemProperties;

public class MiuiOaidProvider extends OaidProvider {
    public static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    public static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isMiui() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // TextUtils.isEmpty treats null as empty. A device with only one of the two keys set is
        // therefore not matched.
        return !TextUtils.isEmpty(SystemProperties.get(MIUI_VERSION_CODE_KEY))
                && !TextUtils.isEmpty(SystemProperties.get(MIUI_VERSION_NAME_KEY));
    }

    @Override
    public String getOaid(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns the value cached when the shared instance was built, which may be the fail
        // marker rather than a real id.
        return MiuiIdentifierManager.getInstance(context).getOaid();
    }
}
