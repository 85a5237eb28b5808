/*
 * Drives the MessageDispatcher singleton on the main looper by posting integer codes and idling
 * the looper. It then reads the effects on the AppContainer singleton: ad placement flags and
 * counters, pause and resume on two web views, and a toast. Because both singletons keep state
 * across tests, counts assume each code is handled once per send.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.ht.adsdk.core.config.AdConfig;
import com.ht.adsdk.ya.Ads;

import com.xiaomi.gamecenter.sdk.SdkConfig;

import app.AppEntry;
import core.AppContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    private final MessageDispatcher dispatcher = MessageDispatcher.getInstance();
    private final AppContainer app = AppContainer.getInstance();

    /**
     * Every code is queued with zero delay, then one idle() runs them all in send order before any
     * assertion.
     */
    private void send(int... codes) {
        for (int code : codes) {
            dispatcher.sendEmptyMessageDelayed(code, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adCodesReachTheirPlacements() {
        AdConfig.INSTANCE.testInitValue = "init-1";
        // Counters such as shown == 1 and requests == 2 depend on each queued message being
        // handled exactly once.
        send(32, 6, 36, 17, 30, 29, 29, 31, 19);
        assertTrue(app.getSplashAd().initialized);
        assertEquals(1, app.getWcAd().shown);
        assertTrue(app.getVideoAd().prepared);
        assertEquals(0, app.getVideoAd().shown);
        assertEquals(1, app.getFirstProtAd().requests);
        assertEquals(2, app.getSecondProtAd().requests);
        assertTrue(app.getDialogAd().prepared);
        assertFalse(app.getDialogAd().showNow);
        assertEquals("init-1", app.initValue);

        // After these two codes the splash ad is no longer initialized, and the video prepared
        // above has been shown once.
        send(33, 37);
        assertFalse(app.getSplashAd().initialized);
        assertEquals(1, app.getVideoAd().shown);

        // The ad type travels in the message's data Bundle, not in arg1 or arg2.
        Message msg = Message.obtain();
        msg.what = 27;
        msg.getData().putInt("adType", 5);
        dispatcher.sendMessageDelayed(msg, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, Ads.lastComplexAdType);
    }

    @Test
    public void webViewCodesPauseEachViewAndResumeBoth_sceneCodeShowsToast() {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.init(context, new AppEntry("2882303761517", "5461234", "key"));
        app.adWebView = new WebView(context);
        app.mainWebView = new WebView(context);

        // Code 38 pauses only the main view, 40 then pauses the ad view, and 39 resumes both.
        send(38);
        assertTrue(shadowOf(app.mainWebView).wasOnPauseCalled());
        assertFalse(shadowOf(app.adWebView).wasOnPauseCalled());
        send(40);
        assertTrue(shadowOf(app.adWebView).wasOnPauseCalled());
        send(39);
        assertTrue(shadowOf(app.adWebView).wasOnResumeCalled());
        assertTrue(shadowOf(app.mainWebView).wasOnResumeCalled());

        Message msg = Message.obtain();
        msg.what = 28;
        msg.getData().putString("scene", "boss");
        dispatcher.sendMessageDelayed(msg, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The scene name appears in brackets inside the toast text.
        assertEquals("触发场景: [boss]", ShadowToast.getTextOfLatestToast());
    }
}
