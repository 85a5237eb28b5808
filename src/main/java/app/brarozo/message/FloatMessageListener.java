/*
 * Callbacks for a message source's lifecycle, delivering each message as a MiMsgEntity.
 */
package app.brarozo.message;

import com.xiaomi.gamecenter.sdk.ui.brarozo.message.MiMsgEntity;

public interface FloatMessageListener {
    void onClose();

    void onMessage(MiMsgEntity miMsgEntity);

    void onStart();

    void onStop();
}
