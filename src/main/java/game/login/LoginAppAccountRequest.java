/*
 * Builds an encrypted POST body for the app-account login endpoint from a fuid, a token and device
 * identifiers, and posts it on execute to get parsed JSON back. The plaintext is AES-encrypted
 * with SdkConstants.gameSdkKey, Base64-encoded and URL-encoded into a single p field. Unlike the
 * account-init requests, no devAppId or sign field is added. Any failure while encrypting or
 * encoding leaves requestBody null.
 */
package game.login;

import android.content.Context;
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

import log.Logger;

import http.HttpClient;
import http.HttpResponse;

import org.json.JSONObject;

public class LoginAppAccountRequest extends RequestBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String REQ_LOGIN_APP_ACCOUNT = Logger.TAG + ".ReqLoginAppAccount";
    public byte[] requestBody;
    public final Context context;

    public LoginAppAccountRequest(Context context, long fuid, String token, AppEntry appEntry) {
        this.requestBody = null;
        this.context = context;
        StringBuilder sb = new StringBuilder();
        sb.append("fuid=".concat(String.valueOf(fuid)));
        String imei = DeviceInfo.imei;
        // An empty IMEI is normalised to "" so it is not sent as the text null.
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        // devAppId is left out when appEntry is null, and here it takes appEntry.getAppId, where
        // the account-init requests use getDevAppId.
        if (appEntry != null) {
            sb.append("&devAppId=".concat(String.valueOf(appEntry.getAppId())));
        }
        // String.valueOf sends a null token as the text null; the key is spelled toke, as the code
        // has it.
        sb.append("&toke=".concat(String.valueOf(token)));
        sb.append("&imei=".concat(String.valueOf(imei)));
        sb.append("&sdkVersion=".concat("SDK_MI_SP_3.4.5"));
        sb.append("&channel=".concat(String.valueOf(DeviceInfo.getChannel(context))));
        sb.append("&ua=".concat(String.valueOf(DeviceInfo.userAgent)));
        sb.append("&currentChannel=".concat(String.valueOf(DeviceInfo.getChannel(context))));
        sb.append("&imeiMd5=".concat(String.valueOf(DeviceInfo.imeiMd5)));
        sb.append("&firstChannel=".concat(String.valueOf(MetaDataReader.readMetaData(context, "firstChannel"))));
        sb.append("&oaid=" + DeviceInfo.getOaid());
        // Three fixed flags are appended: false for needRealNameInfo, and true for
        // needServiceToken and needRiskControl.
        sb.append("&needRealNameInfo=" + false);
        sb.append("&needServiceToken=" + true);
        sb.append("&needRiskControl=" + true);
        try {
            // The parameters carry the login token and device ids, so only their size is logged.
            Logger.debug(REQ_LOGIN_APP_ACCOUNT, "request params before: <" + sb.length() + " chars>");
            // The Base64 ciphertext is URL-encoded straight into p, with no signature step.
            String params = "p=".concat(String.valueOf(URLEncoder.encode(Base64Encoder.encode(AesUtil.tryEncryptEcb(sb.toString(), SdkConstants.gameSdkKey.getBytes())), "UTF-8")));
            Logger.debug(REQ_LOGIN_APP_ACCOUNT, "request params encode after: <" + params.length() + " chars>");
            this.requestBody = params.getBytes("UTF-8");
        } catch (Exception unused) {
        }
    }

    /**
     * Same send-and-parse path as AppInfoRequest.execute, aimed at the login-app-account URL. It
     * returns null on a thrown send or a missing response, and does not check requestBody for null
     * before sending.
     */
    public JSONObject execute() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1023, new Class[0], JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        QHttpRequest request = QHttpRequest.create(ApiUrls.getLoginAppAccountUrl(), QHttpRequest.RequestMethod.POST, this.requestBody, null, true);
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
