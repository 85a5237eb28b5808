/*
 * Callback the verification fragment uses to report the flow finished or cancelled.
 */
package verifyid;

public interface VerifyCallback {

    void onFinish();

    void onCancel();
}
