/*
 * Forwards marquee-message events (shown, clicked, closed) to one callback the game registers, and
 * logs each event whether or not a callback is set. Each notify method copies the volatile field
 * into a local before the null check. Because of that, a concurrent setMessageCallback(null)
 * cannot turn a passed check into a call on null. With no callback registered, events are only
 * logged.
 */
package core;

import log.Logger;

/**
 * 把跑马灯消息的展示、点击、关闭告诉游戏。游戏通过 setMessageCallback 接收。
 */
public class SdkCore {

    public static final String TAG = Logger.TAG + ".SdkCore";
    /**
     * A single slot: registering again replaces the previous callback.
     */
    public static volatile MessageCallback messageCallback;

    public static void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public static void onMessageShown(String messageId) {
        Logger.info(TAG, "message shown " + messageId);
        MessageCallback callback = messageCallback;
        if (callback != null) {
            callback.onMessageShown(messageId);
        }
    }

    public static void onMessageClicked(String messageId) {
        Logger.info(TAG, "message clicked " + messageId);
        MessageCallback callback = messageCallback;
        if (callback != null) {
            callback.onMessageClicked(messageId);
        }
    }

    public static void onMessageClosed(String messageId) {
        Logger.info(TAG, "message closed " + messageId);
        MessageCallback callback = messageCallback;
        if (callback != null) {
            callback.onMessageClosed(messageId);
        }
    }

    /**
     * 游戏实现的跑马灯消息回调
     */
    public interface MessageCallback {
        void onMessageShown(String messageId);

        void onMessageClicked(String messageId);

        void onMessageClosed(String messageId);
    }
}
