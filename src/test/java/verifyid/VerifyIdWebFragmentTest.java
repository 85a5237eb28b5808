/*
 * Adds VerifyIdWebFragment to the activity's content view, with arguments naming the url, code,
 * action type, session and ids, and records its finish and cancel callbacks in calls. It checks
 * the page load, the JavaScript bridge, the result strings passed to onVerifyResult, and the back
 * key. With code 404 it also checks the tip and visitor panels that replace the page. Results are
 * posted to the main looper, so overlayShown idles it before checking whether the fragment tagged
 * "VerifyWebView" is still attached.
 */
package verifyid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.verifyid.VerifyIdTipDialogLayout;
import com.xiaomi.gamecenter.sdk.verifyid.VerifyIdVisitorDialogLayout;
import com.xiaomi.gamecenter.sdk.web.webview.SdkWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.AntiConstants;
import app.AppEntry;
import config.AntiConfig;

/** The verification overlay: page, result strings, back keys, and the 404 panels. */
@RunWith(RobolectricTestRunner.class)
public class VerifyIdWebFragmentTest {
    static final String URL = "http://127.0.0.1/verify";
    Activity activity;
    VerifyIdWebFragment fragment;
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // The app entry is set directly rather than through init; the visitor path later stores
        // its game id in AntiConfig.
        SdkConfig.appInfo = new AppEntry("2882303761517", "2882303761517", "key");
        // With visitor mode off, a 404 shows the tip panel;
        // code404ShowsThePanelsAndTheirButtonsAct turns it on later to get the visitor panel.
        AntiConstants.visitorEnabled = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void show(int code, String action, String session) {
        Bundle args = new Bundle();
        args.putString("_url", URL);
        args.putInt("_code", code);
        args.putString("_actionType", action);
        args.putString("_session", session);
        args.putString("_openId", "open-1");
        args.putString("_uId", "42");
        fragment = new VerifyIdWebFragment();
        fragment.setArguments(args);
        fragment.setCallback(new VerifyCallback() {
            public void onFinish() { calls.add("finish"); }
            public void onCancel() { calls.add("cancel"); }
        });
        // commitNow adds the fragment at once, so its view exists when show returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "VerifyWebView").commitNow();
    }

    ViewGroup root() { return (ViewGroup) fragment.getView(); }

    /**
     * The web page is always the root's first child; the panels are found by their class.
     */
    SdkWebView page() { return (SdkWebView) root().getChildAt(0); }

    <T extends View> T panel(Class<T> type) {
        for (int i = 0; i < root().getChildCount(); i++) {
            // The class must match exactly, so a subclass of the panel type is not returned.
            if (root().getChildAt(i).getClass() == type) return type.cast(root().getChildAt(i));
        }
        return null;
    }

    boolean overlayShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag("VerifyWebView") != null; }

    /**
     * Sends only the key-up event. backKeyWalksThePageHistoryBeforeEndingTheFlow shows that
     * key-down is not handled.
     */
    static boolean backUp(View.OnKeyListener l, View v) {
        return l.onKey(v, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    void tap(int id) {
        // Moves the clock on a second so the tap is not ignored as a fast repeat. The immediate
        // second tap on the OK button shows that such a repeat is ignored.
        SystemClock.sleep(1000);
        root().findViewById(id).performClick();
    }

    @Test
    public void pageLoadsAndItsSuccessEndsTheFlow() {
        // Set before show, to prove that the fragment adds FLAG_FULLSCREEN without clearing flags
        // the game already set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        show(0, "login", "sess");
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue("the game's own window flags stay", (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        WebView web = page().getWebView();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        // The page answers through its JavaScript bridge.
        ((SdkWebView.JsBridge) shadowOf(web).getJavascriptInterface("test")).onVerifyResult("success");
        // The bridge posts its result to the main looper; overlayShown idles the looper so the
        // result runs before the check.
        assertFalse(overlayShown()); // runs the posted result first
        assertEquals(Arrays.asList("finish"), calls);
    }

    @Test
    public void closedAndBackGoThroughHandleWebResult() {
        show(0, "login", "sess");
        // An unknown result string neither ends the overlay nor calls back; with code 0, "closed"
        // finishes it.
        fragment.onVerifyResult("unknown");
        assertTrue(calls.isEmpty());
        fragment.onVerifyResult("closed");
        assertEquals(Arrays.asList("finish"), calls);
        assertFalse(overlayShown());

        show(404, "cp", "sess"); // "cp" cancels before the 404 panels are considered
        assertTrue(backUp(fragment, root()));
        assertEquals(Arrays.asList("finish", "cancel"), calls);
        assertFalse(overlayShown());

        show(404, "visitorNoTimeLeft", "sess"); // with no time left, back cannot end the overlay
        assertTrue(backUp(fragment, root()));
        assertTrue(overlayShown());
        assertNull(panel(VerifyIdTipDialogLayout.class));
    }

    @Test
    public void backKeyWalksThePageHistoryBeforeEndingTheFlow() {
        show(0, "login", "sess");
        WebView web = page().getWebView();
        // Two entries leave one step to go back. The first back key goes back once, and the
        // second, with nothing left, finishes without another goBack.
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(URL + "/step2");
        View.OnKeyListener back = fragment.getBackKeyListener();
        assertFalse(back.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(backUp(back, web));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(URL, web.getUrl());
        assertTrue(calls.isEmpty());

        assertTrue(backUp(back, web));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(Arrays.asList("finish"), calls);
        assertFalse(overlayShown());
    }

    @Test
    public void code404ShowsThePanelsAndTheirButtonsAct() {
        // With code 404 and action "pay", "closed" hides the page behind the tip panel instead of
        // calling back.
        show(404, "pay", "sess");
        fragment.onVerifyResult("closed");
        VerifyIdTipDialogLayout tip = panel(VerifyIdTipDialogLayout.class);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.GONE, page().getVisibility());
        assertTrue(calls.isEmpty());
        // The verify button hides the panel and shows the page again. A later "closed" brings the
        // panel back, and its OK button cancels.
        tap(tip.getVerifyBtnId()); // back to the page; the overlay stays
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.VISIBLE, page().getVisibility());
        fragment.onVerifyResult("closed");
        tap(tip.getOkBtnId());
        root().findViewById(tip.getOkBtnId()).performClick(); // a fast repeat tap is ignored
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(overlayShown());

        AntiConstants.visitorEnabled = true;
        // Visitor mode on and a null session: back shows the visitor panel instead of the tip
        // panel.
        show(404, "login", null);
        assertTrue(backUp(fragment, root()));
        VerifyIdVisitorDialogLayout visitor = panel(VerifyIdVisitorDialogLayout.class);
        assertNull(panel(VerifyIdTipDialogLayout.class));
        tap(visitor.getVisitorBtnId()); // no session: a toast, and the panel stays
        assertEquals("获取账号信息失败,无法进入游客模式", ShadowToast.getTextOfLatestToast());
        assertTrue(overlayShown());
        // The overlay stays after the toast, so it is removed here before the next show.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();

        show(404, "login", "sess");
        fragment.onVerifyResult("closed");
        tap(panel(VerifyIdVisitorDialogLayout.class).getVisitorBtnId());
        // "cancel" is left over from the first overlay; the visitor button with a session adds
        // "finish".
        assertEquals(Arrays.asList("cancel", "finish"), calls);
        // Entering visitor mode stores the fragment's session in AntiConfig's login info, and the
        // app entry's id as the game id.
        assertEquals("sess", AntiConfig.getInstance().getLoginInfo().getOpenSession());
        assertEquals("2882303761517", AntiConfig.getInstance().getGameInfo().getGameId());
        assertFalse(overlayShown());
    }
}
