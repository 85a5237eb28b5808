/*
 * Fetches a user's VIP details over HTTP. getVipUrl picks the staging or production endpoint from
 * EnvConfig, and fetchVipInfo adds the user id and token as query parameters, sends a GET and
 * turns the JSON reply into a VipInfo. Each static method first defers to the Robust patch proxy.
 */
package zennolia.account;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import config.EnvConfig;

import http.HttpClient;
import http.HttpResponse;

import account.VipInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VipApi {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getVipUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 959, new Class[0],
                String.class);
        // Staging or production base URL, depending on the environment
        return result.isSupported ? (String) result.result : (EnvConfig.isStaging() ? "http://vip-staging.example:8085/zennolia" : "https://vip.example/zennolia") + "/api/sdk/user/vip";
    }

    public static VipInfo fetchVipInfo(Context context, long userId, String token) throws UnsupportedEncodingException, JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Long(userId), token}, null, changeQuickRedirect,
                true, 958, new Class[]{Context.class, long.class, String.class}, VipInfo.class);
        if (result.isSupported) {
            return (VipInfo) result.result;
        }
        // The token is URL-encoded as UTF-8 so characters such as & or = cannot break the query.
        // The user id is numeric and goes in unencoded.
        QHttpRequest request = QHttpRequest.create(getVipUrl() + "?fuid=" + userId + "&token=" + URLEncoder.encode(token, "utf-8"), QHttpRequest.RequestMethod.GET, null, null, true);
        HttpResponse httpResponse;
        try {
            httpResponse = new HttpClient().execute(request, false);
        } catch (Exception e) {
            return null;
        }
        if (httpResponse == null || httpResponse.getBody() == null) {
            return null;
        }
        // A body that is not a JSON object raises JSONException, which is passed on to the caller.
        JSONObject json = new JSONObject(new String(httpResponse.getBody()));
        // A VipInfo is built only when code is 200 and data is an object. A missing code reads as
        // 0, so any other reply yields null.
        return json.optInt("code") == 200 ? json.optJSONObject("data") != null ? new VipInfo(json.optJSONObject("data")) : null : null;
    }
}
