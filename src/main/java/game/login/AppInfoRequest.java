/*
 * Builds the encrypted, signed POST body for the account-init endpoint when constructed, and sends
 * it on execute, returning parsed JSON. The constructor gathers app identity from AppEntry and
 * device identifiers from DeviceInfo into a query-style string. It then AES-encrypts that string
 * with SdkConstants.gameSdkKey, Base64-encodes it, signs the encoded text with the app key through
 * RequestBase.sign, and URL-encodes the result into the p, devAppId and sign fields. The two
 * static helpers read installed package versions for that string.
 */
package game.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.net.URLEncoder;

import app.crypto.AesUtil;
import app.crypto.Base64Encoder;
import app.login.DeviceInfo;
import device.MetaDataReader;

import app.AppEntry;

import http.HttpClient;
import http.HttpResponse;

import org.json.JSONObject;

public class AppInfoRequest extends RequestBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null if encryption, signing or encoding throws; execute passes it to
     * QHttpRequest.create without checking.
     */
    public byte[] requestBody;
    public final Context context;

    public AppInfoRequest(Context context, AppEntry appEntry) {
        this.requestBody = null;
        this.context = context;
        StringBuilder sb = new StringBuilder();
        String imei = DeviceInfo.imei;
        // A missing IMEI is sent as an empty value rather than the text null that string
        // concatenation would produce.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        String packageVersionName = getPackageVersionName(context, "com.xiaomi.gamecenter.sdk.service");
        sb.append("devAppId=" + appEntry.getDevAppId());
        sb.append("&packageName=" + context.getPackageName());
        sb.append("&appKey=" + appEntry.getAppKey());
        sb.append("&imei=" + imei);
        sb.append("&sdkVersion=".concat("SDK_MI_SP_3.4.5"));
        // String.valueOf turns a null channel, imeiMd5 or metadata value into the text null
        // instead of throwing.
        sb.append("&channel=".concat(String.valueOf(DeviceInfo.getChannel(context))));
        sb.append("&ua=" + DeviceInfo.userAgent);
        sb.append("&currentChannel=".concat(String.valueOf(DeviceInfo.getChannel(context))));
        sb.append("&imeiMd5=".concat(String.valueOf(DeviceInfo.imeiMd5)));
        sb.append("&firstChannel=".concat(String.valueOf(MetaDataReader.readMetaData(context, "firstChannel"))));
        sb.append("&oaid=" + DeviceInfo.getOaid());
        sb.append("&safeCenterVer=" + getSecurityCenterVersion(context));
        sb.append("&isMulti=" + 1);
        // Added only when getPackageVersionName returns a non-empty name; for example, versionName
        // 1.2 yields extraSDKVersion=SDK_TY_1.2.
        if (!TextUtils.isEmpty(packageVersionName)) {
            sb.append("&extraSDKVersion=".concat("SDK_TY_" + packageVersionName));
        }
        try {
            String encrypted = Base64Encoder.encode(AesUtil.tryEncryptEcb(sb.toString(), SdkConstants.gameSdkKey.getBytes()));
            // The signature is computed over the Base64 text before URL encoding, while devAppId
            // is sent in the clear beside p.
            String sign = sign(encrypted.getBytes(), appEntry.getAppKey());
            String params = "p=" + URLEncoder.encode(encrypted, "UTF-8") + "&devAppId=" + appEntry.getDevAppId();
            this.requestBody = (params + "&sign=" + URLEncoder.encode(sign, "UTF-8")).getBytes("UTF-8");
        } catch (Exception unused) {
        }
    }

    /**
     * Returns the security center package's version code, using getLongVersionCode on API 28 (P)
     * and later and the int versionCode field before that. Returns 0 when the package is absent or
     * the lookup throws.
     */
    public static long getSecurityCenterVersion(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1027, new Class[]{Context.class}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.securitycenter", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Returns null when the package is not installed or the lookup throws; the constructor then
     * omits extraSDKVersion.
     */
    public static String getPackageVersionName(Context context, String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 1026, new Class[]{Context.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Posts requestBody to the account-init URL. Returns null if sending throws or no response
     * comes back, otherwise whatever parseResponse makes of the response.
     */
    public JSONObject execute() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1025, new Class[0], JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        QHttpRequest request = QHttpRequest.create(ApiUrls.getAccountInitUrl(), QHttpRequest.RequestMethod.POST, this.requestBody, null, true);
        HttpResponse response;
        try {
            response = new HttpClient().execute(request, false);
        } catch (Exception unused) {
            return null;
        }
        if (response == null) {
            return null;
        }
        return parseResponse(response);
    }
}
