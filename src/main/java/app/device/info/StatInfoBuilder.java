/*
 * Builds a JSON string that describes the game app, the device and the current session.
 * buildPayload fills a top-level object with app and SDK identifiers, then nests a statInfo object
 * with device, locale, ROM and session details. safeString turns null or empty text into "", so
 * that org.json keeps those keys instead of dropping them. Each method first asks the patch proxy
 * for a replacement result and returns it when the result is supported; otherwise it runs its own
 * body.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

import app.login.SessionTracker;
import app.login.DeviceInfo;

import app.crypto.Base64Encoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatInfoBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Besides JSONException from put, this throws NumberFormatException when the configured dev
     * app id is not a decimal long, because both objects parse it.
     */
    public static String buildPayload(Context context) throws JSONException {
        // The proxy gets the arguments, a null instance for this static method, a method index and
        // the parameter and return types.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 964, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        } else {
            JSONObject json = new JSONObject();
            json.put("devAppId", Long.parseLong(SdkConfig.appInfo.getDevAppId()));
            // The oaid key is added only when a value exists, so a device without one has no key
            // at all rather than an empty one.
            if(!TextUtils.isEmpty(DeviceInfo.getOaid())) {
                // the oaid is encoded twice
                json.put("oaid", Base64Encoder.encode(Base64Encoder.encode(DeviceInfo.getOaid().getBytes(StandardCharsets.UTF_8) ).getBytes(StandardCharsets.UTF_8)));
            }
            json.put("gamePackageName", context.getPackageName());
            json.put("channel", safeString(DeviceInfo.getChannel(context)));
            // Here fuid keeps its own type, while statInfo stores it as a string.
            json.put("fuid", SessionTracker.getFuid());
            json.put("sdkType", 2);
            json.put("sdkVersion", "SDK_MI_SP_3.4.5");
            json.put("unionId", "");

            json.put("model", Build.MODEL);
            json.put("ua", DeviceInfo.userAgent);
            PackageManager pm = context.getPackageManager();
            // If the package lookup fails, both game version fields are left out and the payload
            // is still built.
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                int gameVersionCode = packageInfo.versionCode;
                String gameVersionName = packageInfo.versionName;


                json.put("gameVersionCode", gameVersionCode);
                json.put("gameVserionName",  safeString(gameVersionName));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            JSONObject statInfo = new JSONObject();
            statInfo.put("ua", DeviceInfo.userAgent);
            statInfo.put("network", safeString(DeviceInfo.NETWORK));
            statInfo.put("android", Build.VERSION.RELEASE);

            OSUtils.ROM rom = OSUtils.getRom();
            // A ROM constant X with base version 12 and version "A" gives "X|12|A"; a negative
            // base version and a null version give just "X".
            String version = rom.name() + (rom.getBaseVersion() < 0 ? "" : "|" + rom.getBaseVersion())
                    + (rom.getVersion() == null ? "" : "|" + rom.getVersion());

            statInfo.put("os", version);

            // A locale of en_US gives region "US" and lang "en".
            Locale locale = context.getResources().getConfiguration().locale;
            statInfo.put("region", locale.getCountry());
            statInfo.put("lang", locale.getLanguage());

            statInfo.put("carrier", safeString(DeviceInfo.CARRIER));
            // Passing false picks the standard-time short name, even while daylight saving is in
            // effect.
            statInfo.put("timezone", safeString(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
            statInfo.put("fuid", String.valueOf(SessionTracker.getFuid()));

            statInfo.put("clientVersion", DeviceInfo.getClientVersion(context));
            // localTime is the current epoch milliseconds, stored as a string.
            statInfo.put("localTime", String.valueOf(System.currentTimeMillis()));
            // cid is not passed through safeString, so a null channel removes this key.
            statInfo.put("cid", DeviceInfo.getChannel(context));
            statInfo.put("devAppId", Long.parseLong(SdkConfig.appInfo.getDevAppId()));
            statInfo.put("sdkType", 2);
            statInfo.put("sdkJarVersion", "SDK_MI_SP_3.4.5");
            statInfo.put("sdkServiceVersion", DeviceInfo.getServiceVersion(context, DeviceInfo.SERVICE_VERSION_KEY));
            statInfo.put("extra", safeString(SessionTracker.getExtra()));
            statInfo.put("sessionId", safeString(SessionTracker.getSessionId()));
            statInfo.put("unionId", safeString(SessionTracker.getSessionId()));
            json.put("statInfo", statInfo);
            return json.toString();
        }
    }

    public static String safeString(String src) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 965, new Class[]{String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        } else {
            // Both null and "" map to "", and whitespace-only text passes through unchanged.
            return TextUtils.isEmpty(src) ? "" : src;
        }
    }
}
