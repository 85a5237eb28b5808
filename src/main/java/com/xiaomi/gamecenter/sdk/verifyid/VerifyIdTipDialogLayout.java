/*
 * Builds the panel in code as a vertical stack on a white rounded background: tip text, the
 * verification button, then the ok button. Both buttons share the one listener passed in. They get
 * ids from View.generateViewId at construction, so the listener compares v.getId() with the
 * getters. The ok button has no label until setOkBtnText runs.
 */
package com.xiaomi.gamecenter.sdk.verifyid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DisplayUtils;

/**
 * Panel shown when identity registration is missing: a tip text, a button back to the
 * verification page and an ok button whose label the owner sets. Taps go to the listener, which
 * tells the buttons apart by getOkBtnId() and getVerifyBtnId().
 */
public class VerifyIdTipDialogLayout extends LinearLayout {
    private final TextView tipText;
    private final Button okBtn;
    private final Button verifyBtn;

    public VerifyIdTipDialogLayout(Context context, View.OnClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        // 20 dp of padding and a 10 dp corner radius, converted to pixels for the current screen.
        int pad = DisplayUtils.dpToPx(context, 20);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtils.dpToPx(context, 10));
        setBackground(bg);

        tipText = new TextView(context);
        tipText.setTextColor(Color.BLACK);
        tipText.setTextSize(16);
        tipText.setGravity(Gravity.CENTER);
        addView(tipText);

        verifyBtn = new Button(context);
        // generateViewId returns ids that never repeat among generated ids, so the two buttons
        // never share an id.
        verifyBtn.setId(View.generateViewId());
        verifyBtn.setText("去实名认证");
        verifyBtn.setOnClickListener(listener);
        addView(verifyBtn);

        okBtn = new Button(context);
        okBtn.setId(View.generateViewId());
        okBtn.setOnClickListener(listener);
        addView(okBtn);
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }

    public void setOkBtnText(String text) {
        okBtn.setText(text);
    }

    public int getOkBtnId() {
        return okBtn.getId();
    }

    public int getVerifyBtnId() {
        return verifyBtn.getId();
    }
}
