/*
 * Attaches a VisibleFrameTracker to a view whose visible display frame the test sets by hand, then
 * fires global-layout events through the view tree observer. The recorded events show that the
 * tracker reports height before width, and reports a dimension only when it differs from the last
 * one seen.
 */
package floating;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisibleFrameTrackerTest {
    /** A view whose visible frame the test sets, as the status bar and keyboard would. */
    static class FrameView extends View {
        /**
         * The rect handed back by getWindowVisibleDisplayFrame; changing it and then firing a
         * global layout imitates a status-bar or keyboard change.
         */
        final Rect frame = new Rect();

        FrameView(Context context) {
            super(context);
        }

        @Override
        public void getWindowVisibleDisplayFrame(Rect outRect) {
            outRect.set(frame);
        }
    }

    @Test
    public void reportsHeightThenWidthAndOnlyWhatChanged() {
        FrameView view = new FrameView(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        new VisibleFrameTracker(view, new VisibleFrameTracker.FrameListener() {
            @Override
            public void onHeightChanged(int h) {
                events.add("h" + h);
            }

            @Override
            public void onWidthChanged(int w) {
                events.add("w" + w);
            }
        });

        view.frame.set(0, 72, 1080, 1200);
        // A frame of (0,72,1080,1200) gives height 1200-72=1128 and width 1080. Both are new, so
        // h1128 then w1080 are recorded.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // The same frame again, so nothing is recorded.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        view.frame.bottom = 700; // keyboard up
        // Bottom at 700 gives height 700-72=628. The width is unchanged, so only h628 is recorded.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        view.frame.right = 720;
        // Only the width changes, to 720, so only w720 is recorded.
        view.getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals(List.of("h1128", "w1080", "h628", "w720"), events);
    }
}
