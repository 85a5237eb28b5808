// Stand-in for the local billing SDK's result listener.
package payment;

public interface PayResultListener {
    void onSuccess(String cpOrderId);

    void onFailure(int code, String message);
}
