/*
 * Builds one signed JSON heartbeat from login, device and game info, posts it and turns an HTTP
 * 200 reply into a HeartBeatResult. Any other status, a null response or any exception yields
 * null, which HeartBeatReporter treats as a failed request.
 */
package app.heartbeat;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

import model.DeviceInfo;
import model.GameInfo;
import model.LoginInfo;

import http.HttpClient;
import http.HttpResponse;

import app.crypto.AesUtil;
import app.crypto.Base64Encoder;

import config.AntiConfig;
import config.EnvConfig;
import log.Logger;

import org.json.JSONObject;

public class HeartBeatRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Picks the staging endpoint when EnvConfig reports staging and the release endpoint over
     * HTTPS otherwise.
     */
    public static String getHeartbeatUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 457, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (EnvConfig.isStaging()) {
            return "http://sdk-anti-addiction-staging.example/behavior/heartbeatV2";
        }
        return "https://sdk-anti-addiction.example/behavior/heartbeatV2";
    }

    public static HeartBeatResult sendHeartbeat(Context context, int type, HeartBeatResult lastResult, LoginInfo loginInfo, DeviceInfo deviceInfo, GameInfo gameInfo, String judgeKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(type), lastResult, loginInfo, deviceInfo, gameInfo, judgeKey}, null, changeQuickRedirect, true, 456, new Class[]{Context.class, Integer.TYPE, HeartBeatResult.class, LoginInfo.class, DeviceInfo.class, GameInfo.class, String.class}, HeartBeatResult.class);
        if (proxy.isSupported) {
            return (HeartBeatResult) proxy.result;
        }
        JSONObject reqJo = new JSONObject();
        try {
            // uid stays 0 when loginInfo is null, and that 0 is what enters the signature.
            long uid = 0;
            reqJo.put("lastServerTimeStamp", lastResult != null ? lastResult.getServerTimeStamp() : 0);
            reqJo.put("heartbeatType", type);
            reqJo.put("packageName", judgeKey);
            if (loginInfo != null) {
                // A uid that is not a decimal long throws NumberFormatException, which the catch
                // below turns into a null return.
                uid = Long.parseLong(loginInfo.getUid());
                reqJo.put("fuid", uid);
                reqJo.put("di", uid);
                reqJo.put("openSession", loginInfo.getOpenSession());
                reqJo.put("pi", loginInfo.getPi());
                // visitor is sent as 2 for a visitor account and 0 otherwise.
                int visitor = 2;
                if (!loginInfo.isVisitor()) {
                    visitor = 0;
                }
                reqJo.put("visitor", visitor);
            }
            if (deviceInfo != null) {
                reqJo.put("imei", deviceInfo.getImei());
                reqJo.put("imsi", deviceInfo.getImsi());
                reqJo.put("oaid", deviceInfo.getOaid());
                reqJo.put("deviceNo", deviceInfo.getDeviceNo());
                reqJo.put("ua", deviceInfo.getUa());
            }
            if (gameInfo != null) {
                reqJo.put("gameId", gameInfo.getGameId());
            }
            reqJo.put("sdkVersion", AntiConfig.getInstance().getSdkVersion());
            reqJo.put("clientTimeStamp", System.currentTimeMillis());
            // signature over uid, gameId, openSession and lastServerTimeStamp with an environment-specific key
            reqJo.put("sign", Base64Encoder.encode(AesUtil.tryEncryptEcb(uid + reqJo.optString("gameId") + reqJo.optString("openSession") + reqJo.optLong("lastServerTimeStamp"), (EnvConfig.isStaging() ? "YOUR_STAGING_KEY" : "YOUR_RELEASE_KEY").getBytes(StandardCharsets.UTF_8))));
            // The body is serialized once and reused for the request and the log copy, so the log
            // matches what is sent except for openSession.
            String reportContent = reqJo.toString();
            // the session token is kept out of the log
            JSONObject logJo = new JSONObject(reportContent);
            logJo.remove("openSession");
            Logger.debug("HeartBeatReporter", "report params : " + logJo);
            QHttpRequest request = QHttpRequest.create(getHeartbeatUrl(), QHttpRequest.RequestMethod.POST, reportContent.getBytes(StandardCharsets.UTF_8), "application/json", true);
            HttpClient client = new HttpClient();
            HttpResponse httpResponse = client.execute(request, false);
            // A null response or a status other than 200 falls through to the null return.
            if (httpResponse != null) {
                Logger.debug("HeartBeatReporter", "report response code : " + httpResponse.getStatusCode());
                if (httpResponse.getStatusCode() == 200) {
                    // The body is decoded with the platform default charset.
                    String body = new String(httpResponse.getBody());
                    Logger.debug("HeartBeatReporter", "report response : " + body);
                    JSONObject rspJo = new JSONObject(body);
                    HeartBeatResult result = new HeartBeatResult();
                    // optInt returns 0 when code is missing, so a 200 reply without a code counts
                    // as success in processResult.
                    result.setCode(rspJo.optInt("code"));
                    result.setServerTimeStamp(rspJo.optLong("serverTimeStamp"));
                    // The reply is tagged with the key it was sent for.
                    result.setPackageName(judgeKey);
                    Logger.info("HeartBeatReporter", "heart beat rsp : " + result.getCode());
                    Logger.info("HeartBeatReporter", "heart beat rsp : " + rspJo.optString("message"));
                    return result;
                }
            }
        } catch (Exception e) {
            Logger.warn("HeartBeatReporter", "heart beat failed: " + e);
        }
        return null;
    }
}
