/*
 * Listener with callbacks for confirming, retrying or dismissing a result.
 */
package verifyid;

public interface VerifyResultListener {

    void onConfirm();

    void onRetry();

    void onDismiss();
}
