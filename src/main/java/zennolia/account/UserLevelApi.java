/*
 * Fetches a user's level from the membership service with a GET that carries fuid and token in the
 * query string. A JSON reply whose "code" is 200 becomes a UserLevelInfo built from its "data"
 * object. Transport failures turn into null, while encoding and parse errors reach the caller as
 * checked exceptions.
 */
package zennolia.account;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import account.UserLevelInfo;
import config.EnvConfig;
import http.HttpClient;
import http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员服务的用户等级接口，与 VipApi 同一服务。
 */
public class UserLevelApi {

    /**
     * The base URL is picked per call from EnvConfig.
     */
    public static String getLevelUrl() {
        return (EnvConfig.isStaging() ? "http://vip-staging.example:8085/zennolia" : "https://vip.example/zennolia")
                + "/api/sdk/user/level";
    }

    /**
     * Returns null when the request throws, when the response or body is missing, when "code" is
     * not 200, or when "data" is absent. A body that is not JSON raises JSONException.
     */
    public static UserLevelInfo requestUserLevel(Context context, long fuid, String token) throws UnsupportedEncodingException, JSONException {
        // Only the token is URL-encoded, since a long fuid needs none. A null token makes
        // URLEncoder.encode throw NullPointerException before any request is sent.
        QHttpRequest request = QHttpRequest.create(getLevelUrl() + "?fuid=" + fuid + "&token=" + URLEncoder.encode(token, "utf-8"),
                QHttpRequest.RequestMethod.GET, null, null, true);
        HttpResponse httpResponse;
        try {
            httpResponse = new HttpClient().execute(request, false);
        } catch (Exception e) {
            return null;
        }
        // The HTTP status is never checked here. A non-200 response with a body is still parsed,
        // and only the JSON "code" field decides the result.
        if (httpResponse == null || httpResponse.getBody() == null) {
            return null;
        }
        JSONObject json = new JSONObject(new String(httpResponse.getBody(), "utf-8"));
        JSONObject data = json.optJSONObject("data");
        // A missing or non-numeric code gives optInt 0, so the result is null. For example,
        // {"code":200} without "data" also gives null.
        return json.optInt("code") == 200 && data != null ? new UserLevelInfo(data) : null;
    }
}
