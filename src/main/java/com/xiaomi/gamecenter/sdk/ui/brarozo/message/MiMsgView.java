/*
 * Builds the marquee banner in code as a horizontal row: a fixed-size icon, text that takes the
 * remaining width and scrolls, and a close mark. setMiMsgListener and setMessageInfo must both be
 * called before the first tap, because onClick reads both the listener and the message. The
 * FrameLayout params with top gravity expect a FrameLayout parent.
 */
package com.xiaomi.gamecenter.sdk.ui.brarozo.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StyleResUtil;
import floating.ViewHelper;

/**
 * 跑马灯视图：图标（可隐藏）、滚动的消息文字（消息颜色）、关闭按钮。
 * 点击横幅与点击关闭都交给 MiMsgListener。
 */
public class MiMsgView extends LinearLayout implements View.OnClickListener {

    public ImageView iconView;
    public TextView noticeView;
    public TextView closeView;
    public MiMsgListener listener;
    public MiMsgEntity.MarqueeMsg message;

    public MiMsgView(Context context) {
        super(context);
        // Padding and gaps come from a dimen looked up by name. If it is missing the id is 0, and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int space = getResources().getDimensionPixelSize(StyleResUtil.getDimenId(context, "view_dimen_10"));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(space, space, space, space);
        // 深色半透明底，浅色文字可读
        setBackgroundColor(0xCC000000);
        // 挂在内容布局顶部，只占一行高
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));

        iconView = new ImageView(context);
        // Converts 16 dp to pixels by hand; for example, density 3.0 gives a 48 px square icon.
        int iconSize = (int) (16 * getResources().getDisplayMetrics().density);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = space;
        addView(iconView, iconParams);

        noticeView = new TextView(context);
        noticeView.setSingleLine(true);
        noticeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scrolling without end.
        noticeView.setMarqueeRepeatLimit(-1);
        // A marquee scrolls only while its view is selected, so selecting it here makes it scroll
        // without needing focus.
        noticeView.setSelected(true);
        // Width 0 with weight 1 gives the text all the width left after the icon and the close
        // mark.
        addView(noticeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(space, 0, 0, 0);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The row and the close mark share this listener. onClick tells them apart by identity,
        // and a tap on the close mark is handled by the close mark alone.
        setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void setMiMsgListener(MiMsgListener listener) {
        this.listener = listener;
    }

    public void setMessageInfo(MiMsgEntity.MarqueeMsg msg) {
        message = msg;
        noticeView.setText(msg.getNotice());
        // 没有颜色时用白色
        noticeView.setTextColor(TextUtils.isEmpty(msg.getColor()) ? Color.WHITE : Color.parseColor(msg.getColor()));
        iconView.setVisibility(msg.isHideIcon() ? GONE : VISIBLE);
        // 占位图标，图片下载到后替换
        iconView.setImageDrawable(new ColorDrawable(0xFFFFB300));
        ViewHelper.loadImage(iconView, msg.getIcon());
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            listener.onMessageClosed(message);
        } else {
            listener.onMessageClicked(message);
        }
    }
}
