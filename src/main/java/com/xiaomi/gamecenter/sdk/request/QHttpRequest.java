/*
 * Describes one HTTP request with final fields: url, method, body bytes, content type and a
 * keep-alive flag. It is built through the constructor or create and read through getters.
 */
package com.xiaomi.gamecenter.sdk.request;

/**
 * 一次 HTTP 请求的描述，由 http.HttpClient#execute 发出。
 */
public class QHttpRequest {
    public enum RequestMethod {
        GET, POST
    }

    public final String url;
    public final RequestMethod method;
    public final byte[] body;
    public final String contentType;
    public final boolean keepAlive;

    public QHttpRequest(String url, RequestMethod method, byte[] body, String contentType, boolean keepAlive) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.contentType = contentType;
        this.keepAlive = keepAlive;
    }

    /**
     * Same as the constructor; no argument is checked, so a null url, method or body passes
     * through unchanged.
     */
    public static QHttpRequest create(String url, RequestMethod method, byte[] body, String contentType, boolean keepAlive) {
        return new QHttpRequest(url, method, body, contentType, keepAlive);
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    /**
     * Returns the stored array itself, so changes made through it are seen by every later reader.
     */
    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
}
