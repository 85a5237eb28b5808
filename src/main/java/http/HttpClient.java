/*
 * Sends HTTP requests with HttpURLConnection. execute is the synchronous core: it rewrites the URL
 * through EnvConfig.resolveUrl, applies timeouts, method, headers and optional body, then reads
 * the whole reply into an HttpResponse and always disconnects. post wraps execute on a new thread
 * for form posts and maps the result to a ResponseCallback. buildCommonParams and encodeForm
 * supply and serialize the form fields.
 */
package http;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.login.DeviceInfo;
import config.EnvConfig;
import config.SdkConfig;
import log.Logger;

/**
 * HTTP 客户端（HttpURLConnection）。每个 URL 先经 EnvConfig.resolveUrl，staging 下指向测试主机。
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * Used for both connecting and each read, so a stalled server fails after 15 seconds instead
     * of blocking indefinitely.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * 同步发出请求；状态码 >= 400 时报文体取自错误流。传输失败抛出 IOException。
     */
    public HttpResponse execute(QHttpRequest request, boolean followRedirects) throws IOException {
        String url = EnvConfig.resolveUrl(request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(followRedirects);
            conn.setRequestMethod(request.getMethod().name());
            // Without keep-alive, the request asks the server to close the connection after this
            // exchange.
            if (!request.isKeepAlive()) {
                conn.setRequestProperty("Connection", "close");
            }
            if (request.getContentType() != null) {
                conn.setRequestProperty("Content-Type", request.getContentType());
            }
            byte[] body = request.getBody();
            // Output is only enabled when there is a body; a request without one never opens the
            // output stream.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // getInputStream throws on 4xx/5xx codes, so the error stream is read instead; it may
            // be null, which gives a null body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            Logger.debug(TAG, request.getMethod() + " " + url + " -> " + code);
            return new HttpResponse(code, in == null ? null : readAll(in));
        } finally {
            // Runs after readAll has consumed the body, so the response is complete; it also runs
            // when an IOException is thrown.
            conn.disconnect();
        }
    }

    /**
     * 在工作线程上以表单形式 POST params，结果回调 callback（在该工作线程上）。
     */
    public static void post(final String url, final Map<String, Object> params, final ResponseCallback callback) {
        // A new thread per call, named after TAG; the callback runs on it, so callers must switch
        // threads before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = encodeForm(params).getBytes(StandardCharsets.UTF_8);
                    HttpResponse response = new HttpClient().execute(QHttpRequest.create(url, QHttpRequest.RequestMethod.POST, body,
                            "application/x-www-form-urlencoded", true), false);
                    // A missing body becomes the empty string, so onSuccess never receives null.
                    String text = response.getBody() == null ? "" : new String(response.getBody(), StandardCharsets.UTF_8);
                    if (response.getStatusCode() == 200) {
                        callback.onSuccess(text);
                    } else {
                        callback.onFailure("http " + response.getStatusCode());
                    }
                } catch (IOException e) {
                    Logger.warn(TAG, "post " + url + " failed: " + e);
                    callback.onFailure(String.valueOf(e));
                }
            }
        }, TAG).start();
    }

    /**
     * 每个请求都带的公共参数（可变的 Map，调用方再加自己的参数）。
     */
    public static Map<String, Object> buildCommonParams(Context context) {
        // Any null value placed here is dropped by encodeForm rather than sent as the text "null".
        Map<String, Object> params = new HashMap<>();
        params.put("sdkVersion", SdkConfig.SDK_VERSION_TAG);
        params.put("packageName", context.getPackageName());
        params.put("channel", DeviceInfo.getChannel(context));
        params.put("imei", DeviceInfo.imei);
        params.put("imeiMd5", DeviceInfo.imeiMd5);
        params.put("oaid", DeviceInfo.getOaid());
        params.put("ua", DeviceInfo.userAgent);
        return params;
    }

    static String encodeForm(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // HashMap iteration order is not defined, so field order in the body may vary.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Form encoding: {"a": "x y", "b": null} encodes as "a=x+y", with the null entry
            // skipped and no '&' before the first pair.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        // Closes the stream it is given, so callers must not reuse it.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
