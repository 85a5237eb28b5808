/*
 * Reuses the tip panel unchanged and only sets its text and its ok label, so the visitor button is
 * the parent's ok button.
 */
package com.xiaomi.gamecenter.sdk.verifyid;

import android.content.Context;
import android.view.View;

/**
 * Panel offered at login when visitors are allowed: play as a visitor, or go back to the
 * verification page. Taps go to the listener, which tells the buttons apart by
 * getVisitorBtnId() and getVerifyBtnId().
 */
public class VerifyIdVisitorDialogLayout extends VerifyIdTipDialogLayout {

    public VerifyIdVisitorDialogLayout(Context context, View.OnClickListener listener) {
        super(context, listener);
        setTipText("您未完成真实身份登记，可先以游客身份体验游戏，游客的游戏时间受限");
        setOkBtnText("游客体验");
    }

    /**
     * Returns the same id as getOkBtnId, so the listener may compare against either one.
     */
    public int getVisitorBtnId() {
        return getOkBtnId();
    }
}
