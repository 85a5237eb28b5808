/*
 * Reports size changes of the window area visible to a view, measured without the system bars and
 * keyboard. The constructor registers a global layout listener on the view. On every layout pass
 * the listener measures height and then width through the static helpers, and hands the values to
 * setHeight and setWidth. Those setters keep the last value and call the FrameListener only when
 * the new value differs. lastHeight and lastWidth start at 0, so the first pass with a non-zero
 * size fires both callbacks.
 */
package floating;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

/**
 * 用于监听可视区域（除去了状态栏和键盘的区域）的大小改变
 */
public class VisibleFrameTracker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last height reported to the listener; it starts at 0.
     */
    public int lastHeight;
    public int lastWidth;

    public View view;
    /**
     * May be null; both setters check it before notifying.
     */
    public FrameListener listener;

    public VisibleFrameTracker(View view, FrameListener frameListener) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1557, new Class[0],
                        void.class).isSupported) {
                    return;
                }
                // The outer tracker is captured so that the static helpers can reach its instance
                // methods.
                VisibleFrameTracker tracker = VisibleFrameTracker.this;
                // Height is applied before width, so within one layout pass onHeightChanged fires
                // before onWidthChanged.
                VisibleFrameTracker.applyHeight(tracker, VisibleFrameTracker.readHeight(tracker));
                VisibleFrameTracker.applyWidth(tracker, VisibleFrameTracker.readWidth(tracker));
            }
        });

        // The listener is assigned after registration. This works because layout callbacks arrive
        // on later layout passes, and the setters also tolerate a null listener.
        listener = frameListener;
    }

    // Static entry points used by the layout listener
    public static int readHeight(VisibleFrameTracker tracker) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tracker}, null, changeQuickRedirect, true, 1553,
                new Class[]{VisibleFrameTracker.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return tracker.computeHeight();
    }

    public static void applyHeight(VisibleFrameTracker tracker, int h) {
        if (PatchProxy.proxy(new Object[]{tracker, new Integer(h)}, null, changeQuickRedirect, true, 1554,
                new Class[]{VisibleFrameTracker.class, int.class}, void.class).isSupported) {
            return;
        }
        tracker.setHeight(h);
    }

    public static int readWidth(VisibleFrameTracker tracker) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tracker}, null, changeQuickRedirect, true, 1555,
                new Class[]{VisibleFrameTracker.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return tracker.computeWidth();
    }

    public static void applyWidth(VisibleFrameTracker tracker, int w) {
        if (PatchProxy.proxy(new Object[]{tracker, new Integer(w)}, null, changeQuickRedirect, true, 1556,
                new Class[]{VisibleFrameTracker.class, int.class}, void.class).isSupported) {
            return;
        }
        tracker.setWidth(w);
    }

    public final int computeHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1551,
                new Class[0], int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // A fresh Rect is filled on each call, so no state carries over between measurements.
        final Rect decorRect = new Rect();
        view.getWindowVisibleDisplayFrame(decorRect);
        // Example: a frame with top 72 and bottom 2340 gives a height of 2268.
        return decorRect.bottom - decorRect.top;
    }

    public final void setHeight(int h) {

        if (PatchProxy.proxy(new Object[]{new Integer(h)}, this, changeQuickRedirect, false, 1549,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Example: when the keyboard opens, the height drops from 2268 to 1400 and the listener
        // fires once. Later layouts that measure 1400 again do not notify.
        if (h != lastHeight) {
            lastHeight = h;
            if (listener != null) {
                listener.onHeightChanged(lastHeight);
            }
        }
    }

    /**
     * Receives new visible sizes in pixels, only when they change from the last reported value.
     */
    public interface FrameListener {
        void onHeightChanged(int h);

        void onWidthChanged(int w);
    }

    public final int computeWidth() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1552,
                new Class[0], int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final Rect decorRect = new Rect();
        view.getWindowVisibleDisplayFrame(decorRect);
        // Example: a frame with left 0 and right 1080 gives a width of 1080.
        return decorRect.right - decorRect.left;
    }

    public final void setWidth(int w) {

        if (PatchProxy.proxy(new Object[]{new Integer(w)}, this, changeQuickRedirect, false, 1550,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Equal widths are ignored, so rotation or resizing notifies once per distinct width.
        if (w != lastWidth) {
            lastWidth = w;
            if (listener != null) {
                listener.onWidthChanged(lastWidth);
            }
        }
    }
}
