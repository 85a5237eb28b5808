/*
 * Builds a signed, encrypted POST body from the current login's fuid and visitor flag plus the
 * game id, both read from the AntiConfig singleton, and posts it to the account-init URL on
 * execute. The encryption, signing and field layout match AppInfoRequest: an AES-encrypted and
 * Base64-encoded p, then devAppId, then a sign over the Base64 text. Unlike the other requests,
 * execute refuses to send when no body was built. The static helpers look up installed package
 * versions in the same way as AppInfoRequest's.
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

import config.AntiConfig;

import app.AppEntry;

import model.GameInfo;
import model.LoginInfo;

import http.HttpClient;
import http.HttpResponse;

import org.json.JSONObject;

public class VisitorRequest extends RequestBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public byte[] requestBody;
    public final Context context;

    public VisitorRequest(Context context, AppEntry appEntry) {
        this.requestBody = null;
        this.context = context;
        StringBuilder sb = new StringBuilder();
        LoginInfo loginInfo = AntiConfig.getInstance().getLoginInfo();
        GameInfo gameInfo = AntiConfig.getInstance().getGameInfo();
        // Without login info the plaintext has no fuid and starts with the separator. For example,
        // a game id of g1 gives "&gameId=g1", and if the game id is also empty the string is
        // empty.
        if (loginInfo != null) {
            // visitor is 2 for a visitor login and 0 otherwise. Long.parseLong throws
            // NumberFormatException for a non-numeric or null uid, and because this runs outside
            // the try the constructor itself throws.
            sb.append("fuid=" + Long.parseLong(loginInfo.getUid()) + "&visitor=" + (loginInfo.isVisitor() ? 2 : 0));
        }
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getGameId())) {
            sb.append("&gameId=" + gameInfo.getGameId());
        }
        try {
            // A null appEntry is dereferenced inside this try, so the NullPointerException is
            // caught and requestBody stays null.
            String encrypted = Base64Encoder.encode(AesUtil.tryEncryptEcb(sb.toString(), SdkConstants.gameSdkKey.getBytes()));
            String sign = sign(encrypted.getBytes(), appEntry.getAppKey());
            String params = "p=" + URLEncoder.encode(encrypted, "UTF-8") + "&devAppId=" + appEntry.getDevAppId();
            this.requestBody = (params + "&sign=" + URLEncoder.encode(sign, "UTF-8")).getBytes("UTF-8");
        } catch (Exception unused) {
        }
    }

    /**
     * Returns the security center package's version code, using the long form on API 28 and later,
     * or 0 when the package is missing or the lookup throws.
     */
    public static long getSecurityCenterVersion(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1022, new Class[]{Context.class}, Long.TYPE);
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
     * Returns the named package's versionName, or null when it is not installed or the lookup
     * throws.
     */
    public static String getPackageVersionName(Context context, String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 1021, new Class[]{Context.class, String.class}, String.class);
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
     * Posts requestBody to the account-init URL and returns parseResponse's JSON. It returns null
     * when the body is missing, when sending throws or when there is no response.
     */
    public JSONObject execute() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1020, new Class[0], JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        // No body was built: the request is not sent.
        if (this.requestBody == null) {
            return null;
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
