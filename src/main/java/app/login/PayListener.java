/*
 * Three no-argument callbacks for a pay outcome: success, failure or cancel.
 */
package app.login;

public interface PayListener {
    void onCancel();

    void onFailure();

    void onSuccess();
}
