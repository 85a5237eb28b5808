/*
 * A full-screen alert dialog whose theme is looked up by name through StyleResUtil. show()
 * reshapes the window after it is displayed, so the dialog fills the screen over a heavily dimmed
 * backdrop. Both overridden methods ask PatchProxy.proxy first and skip their own body when it
 * reports isSupported.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.util.StyleResUtil;

public class NoticeDialog extends AlertDialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    public Context context;

    public NoticeDialog(Context context) {
        // The theme id is computed inline because Java requires the super call to be the
        // constructor's first statement.
        super(context, StyleResUtil.getStyle(context, "MioNoticeDialog"));

        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1660,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1661, new Class[0],
                void.class).isSupported) {
            return;
        }
        super.show();

        // These changes come after super.show(). A dim amount of 0.8 darkens most of what lies
        // behind. Clearing the decor padding and background, together with MATCH_PARENT width and
        // height, lets the content reach every edge.
        final Window window = this.getWindow();
        window.setDimAmount(0.8f);

        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);


        window.setGravity(Gravity.CENTER);

        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }
}
