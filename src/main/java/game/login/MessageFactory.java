/*
 * Reports a game role to the role server. The role fields are joined into a query string,
 * AES-encrypted and Base64-encoded, signed with the app key, and sent as a form POST through
 * HttpClient. The reply goes through RequestBase.parseResponse, and its retCode is returned.
 */
package game.login;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.net.URLEncoder;

import app.AppEntry;
import app.crypto.AesUtil;
import app.crypto.Base64Encoder;
import app.model.RoleInfo;

import http.HttpClient;
import http.HttpResponse;

import log.Logger;

import org.json.JSONObject;

/**
 * 角色上报：加密签名后 POST 到角色服务器，返回服务器的 retCode；请求失败或应答无法解析时返回 0
 */
public class MessageFactory {
    public static final String TAG = "MessageFactory";

    public static int uploadGameRole(RoleInfo roleInfo, AppEntry appEntry) {
        try {
            String params = "devAppId=" + appEntry.getDevAppId()
                    + "&roleId=" + roleInfo.getRoleId()
                    + "&roleName=" + roleInfo.getRoleName()
                    + "&roleLevel=" + roleInfo.getRoleLevel()
                    + "&serverId=" + roleInfo.getServerId()
                    + "&serverName=" + roleInfo.getServerName();
            String encrypted = Base64Encoder.encode(AesUtil.tryEncryptEcb(params, SdkConstants.gameSdkKey.getBytes()));
            // Signs the Base64 ciphertext, not the plain parameters.
            String sign = RequestBase.sign(encrypted.getBytes(), appEntry.getAppKey());
            // Both ciphertext and signature are URL-encoded because Base64 text may contain '+',
            // '/' and '='.
            String body = "p=" + URLEncoder.encode(encrypted, "UTF-8") + "&devAppId=" + appEntry.getDevAppId()
                    + "&sign=" + URLEncoder.encode(sign, "UTF-8");
            QHttpRequest request = QHttpRequest.create(ApiUrls.getUploadRoleUrl(), QHttpRequest.RequestMethod.POST, body.getBytes("UTF-8"), null, true);
            // Redirects are not followed; any exception on the way, including a transport failure,
            // lands in the catch and returns 0.
            HttpResponse response = new HttpClient().execute(request, false);
            JSONObject result = response == null ? null : RequestBase.parseResponse(response);
            return result == null ? 0 : result.optInt("retCode");
        } catch (Exception e) {
            Logger.info(TAG, "uploadGameRole error " + e.getMessage());
            return 0;
        }
    }
}
