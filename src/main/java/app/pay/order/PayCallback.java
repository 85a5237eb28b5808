/*
 * Callbacks through which OrderPayment reports payment data, order codes, status, errors and
 * transport failures.
 */
package app.pay.order;

public interface PayCallback {
    void onPayInfo(String payment, String payUrl, String referer);

    void onOrderCode(int code, String message, String payInfo);

    void onError(int code);

    void onOrderStatus(String status);

    void onRequestFailed();
}
