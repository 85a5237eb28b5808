/*
 * Callbacks a marquee view fires when its message is clicked or closed.
 */
package com.xiaomi.gamecenter.sdk.ui.brarozo.message;

/**
 * 跑马灯点击与关闭回调
 */

public interface MiMsgListener {

    void onMessageClicked(MiMsgEntity.MarqueeMsg msg);

    void onMessageClosed(MiMsgEntity.MarqueeMsg msg);
}
