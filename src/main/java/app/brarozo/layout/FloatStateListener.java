/*
 * Callbacks reporting a floating view's lifecycle, visibility and size changes.
 */
package app.brarozo.layout;

public interface FloatStateListener {
    void onAttach();
    void onDetach();
    void onDismiss();
    void onHide();
    void onShow();
    void onSizeChanged(int width, int height);
}
