/*
 * Listener told when a named web action succeeds or fails.
 */
package verifyid;

public interface WebActionListener {

    void onActionFailed(String action);

    void onAction(String action);
}
