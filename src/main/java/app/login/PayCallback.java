/*
 * Single-method callback for a payment outcome: 0 on success, any other code for a failure.
 */
package app.login;

/**
 * 支付结果回调：0 成功，其他为失败码
 */
public interface PayCallback {
    void onResult(int code);
}
