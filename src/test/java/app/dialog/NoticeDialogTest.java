/*
 * Checks that NoticeDialog can be shown over a real Activity and that its "MioNoticeDialog" style
 * resolves by name.
 */
package app.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.StyleResUtil;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void opensFullScreenWithItsStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int style = StyleResUtil.getStyle(activity, "MioNoticeDialog");
        // A resource id of 0 means the name was not found, so this guards the style lookup before
        // the dialog is built.
        assertNotEquals(0, style);
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        // Attributes are read after show(), once the dialog's window layout is applied; both
        // dimensions must match the parent and FLAG_FULLSCREEN must be set.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
