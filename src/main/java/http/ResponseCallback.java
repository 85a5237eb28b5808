/*
 * Both methods are called on HttpClient.post's worker thread, not the caller's.
 */
package http;

/**
 * HttpClient#post 的结果：200 时 onSuccess(报文体)，其余状态或传输失败时 onFailure(原因)。
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(String error);
}
