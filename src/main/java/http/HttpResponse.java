/*
 * Holds the status code and raw body bytes from HttpClient.execute; body is null when no stream
 * was available.
 */
package http;

/**
 * HTTP 应答：状态码与原始报文体。
 */
public class HttpResponse {
    public final int statusCode;
    public final byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }
}
