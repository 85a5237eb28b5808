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
 * Panel offered at login when visitors are allowed: play as a visitor, or go back to the
 * verification page. Taps go to the listener, which tells the buttons apart by
 * getVisitorBtnId() and getVerifyBtnId().
 */
public class VerifyIdVisitorDialogLayout extends LinearLayout {
    private final Button visitorBtn;
    private final Button verifyBtn;

    public VerifyIdVisitorDialogLayout(Context context, View.OnClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        int pad = DisplayUtils.dpToPx(context, 20);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DisplayUtils.dpToPx(context, 10));
        setBackground(bg);

        TextView tipText = new TextView(context);
        tipText.setTextColor(Color.BLACK);
        tipText.setTextSize(16);
        tipText.setGravity(Gravity.CENTER);
        tipText.setText("您未完成真实身份登记，可先以游客身份体验游戏，游客的游戏时间受限");
        addView(tipText);

        verifyBtn = new Button(context);
        verifyBtn.setId(View.generateViewId());
        verifyBtn.setText("去实名认证");
        verifyBtn.setOnClickListener(listener);
        addView(verifyBtn);

        visitorBtn = new Button(context);
        visitorBtn.setId(View.generateViewId());
        visitorBtn.setText("游客体验");
        visitorBtn.setOnClickListener(listener);
        addView(visitorBtn);
    }

    public int getVisitorBtnId() {
        return visitorBtn.getId();
    }

    public int getVerifyBtnId() {
        return verifyBtn.getId();
    }
}
