/*
 * Sends the account check made after login. The constructor captures the app's package name along
 * with the caller's action type, ids and session. execute() turns these, plus the SDK version tag,
 * into a JSON body and POSTs it to the staging or production endpoint that EnvConfig picks. The
 * raw reply text goes back to the caller for parsing, and every failure path ends in null, so
 * callers need only one check.
 */
package verify;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.nio.charset.StandardCharsets;

import config.EnvConfig;
import config.SdkConfig;
import http.HttpClient;
import http.HttpResponse;
import log.Logger;

import org.json.JSONObject;

/**
 * 登录后向防沉迷服务校验账号，服务回复 errorCode、isAdult、pi。
 */
public class VerifyRequest {
    public static final String TAG = "VerifyRequest";

    public final String packageName;
    public final String actionType;
    public final String appId;
    public final String fuid;
    public final String uid;
    public final String session;

    public VerifyRequest(Context context, String actionType, String appId, String fuid, String uid, String session) {
        this.packageName = context.getPackageName();
        this.actionType = actionType;
        this.appId = appId;
        this.fuid = fuid;
        this.uid = uid;
        this.session = session;
    }

    /**
     * The environment is read on each call, so switching to staging takes effect from the next
     * request without building a new object.
     */
    public static String getVerifyUrl() {
        return (EnvConfig.isStaging() ? "http://sdk-anti-addiction-staging.example" : "https://sdk-anti-addiction.example")
                + "/behavior/verifyAccount";
    }

    /** 发出校验请求；返回服务的回复文本，非 200 或传输失败时为 null */
    public String execute() {
        try {
            // Field names in the body must match what the server reads. An id passed as null is
            // left out, because JSONObject.put with a null value removes the key.
            JSONObject body = new JSONObject();
            body.put("actionType", actionType);
            body.put("appId", appId);
            body.put("fuid", fuid);
            body.put("uid", uid);
            body.put("session", session);
            body.put("packageName", packageName);
            body.put("sdkVersion", SdkConfig.SDK_VERSION_TAG);
            // The body is encoded as UTF-8 bytes, which matches the application/json content type.
            QHttpRequest request = QHttpRequest.create(getVerifyUrl(), QHttpRequest.RequestMethod.POST,
                    body.toString().getBytes(StandardCharsets.UTF_8), "application/json", true);
            HttpResponse response = new HttpClient().execute(request, false);
            // A non-200 status and a 200 with no body both give null. The body is not parsed here,
            // so a 200 carrying an error code still comes back as text.
            if (response.getStatusCode() != 200 || response.getBody() == null) {
                Logger.warn(TAG, "verify failed, status " + response.getStatusCode());
                return null;
            }
            return new String(response.getBody(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.warn(TAG, "verify failed: " + e);
            return null;
        }
    }
}
