/*
 * Runs actions on the shared AppContainer's ad objects, web views and init value, chosen by the
 * integer code of a message posted with a delay. Callers post through the two DelayedMessenger
 * methods, and a Handler bound to the main looper later passes each message to handleMessage on
 * the main thread, where a switch on msg.what picks the action. A code with no case does nothing,
 * and every message counts as handled.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ht.adsdk.core.config.AdConfig;
import com.ht.adsdk.ya.Ads;

import core.AppContainer;

import messaging.DelayedMessenger;

public class MessageDispatcher implements DelayedMessenger {
    /**
     * Shared instance, but the constructor is public, so other instances can exist, each with its
     * own Handler and queue.
     */
    public static final MessageDispatcher INSTANCE = new MessageDispatcher();
    public Handler handler;


    public MessageDispatcher() {
        // The main looper makes every switch branch run on the UI thread whatever thread posted
        // the message, which the Toast and WebView calls need.
        handler = new Handler(Looper.getMainLooper(), msg -> handleMessage(msg));
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void sendMessageDelayed(Message message, long delayMillis) {
        // The delay is measured from now, and the message must not already be queued, since
        // Handler rejects a message that is in use.
        handler.sendMessageDelayed(message, delayMillis);
    }

    @Override
    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        // Posts a message with only what set, so for codes 27 and 28 getData returns an empty
        // Bundle: adType reads as 0 and the scene shows as "null".
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 32: {
                AppContainer.getInstance().getSplashAd().init();
                break;
            }
            case 33: {
                AppContainer.getInstance().getSplashAd().release();
                break;
            }
            case 6: {
                AppContainer.getInstance().getWcAd().prepare();
                break;
            }
            case 36: {
                AppContainer.getInstance().getWcAd().pullUp();
                break;
            }
            case 17: {
                AppContainer.getInstance().getVideoAd().prepare();
                break;
            }
            case 37: {
                AppContainer.getInstance().getVideoAd().pullUp();
                break;
            }
            case 30: {
                AppContainer.getInstance().getFirstProtAd().request();
                break;
            }
            case 29:{
                AppContainer.getInstance().getSecondProtAd().request();
                break;
            }
            case 27: {
                // The ad type comes from the message's data Bundle under "adType"; a missing key
                // yields 0.
                Ads.showComplexAd(msg.getData().getInt("adType"));
                break;
            }
            case 28: {
                // The scene comes from the data Bundle under "scene" and is concatenated into the
                // toast text.
                Toast.makeText(AppContainer.getInstance().getContext(), "触发场景: [" + msg.getData().getString("scene") + "]", Toast.LENGTH_SHORT).show();
                break;
            }
            case 31: {
                AppContainer.getInstance().getDialogAd().prepare(false);
                break;
            }
            case 19: {
                // Copies the test init value from the AdConfig singleton into the container.
                AppContainer.getInstance().setInitValue(AdConfig.INSTANCE.getTestInitValue());
                break;
            }
            case 39: {
                // Code 39 resumes both web views together, while codes 38 and 40 pause each one on
                // its own.
                AppContainer.getInstance().getAdWebView().onResume();
                AppContainer.getInstance().getMainWebView().onResume();
                break;
            }
            case 38: {
                AppContainer.getInstance().getMainWebView().onPause();
                break;
            }
            case 40: {
                AppContainer.getInstance().getAdWebView().onPause();
                break;
            }
            default: {
                break;
            }

        }
        // Returning true from the callback stops the Handler from also calling its own
        // handleMessage.
        return true;
    }
}
