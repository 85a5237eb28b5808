/*
 * Abstraction for posting android.os.Message objects, or bare what codes, after a delay in
 * milliseconds.
 */
package messaging;

import android.os.Message;

/**
 * 可延时发送消息的对象
 */
public interface DelayedMessenger {
    void sendMessageDelayed(Message message, long delayMillis);

    void sendEmptyMessageDelayed(int what, long delayMillis);
}
