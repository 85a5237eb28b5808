/*
 * Parses marquee messages from JSON and queues them on MiMsgManager, then checks the MiMsgView the
 * manager adds to the activity's content view. The test also checks the shown, clicked and closed
 * events sent through SdkCore's message callback, in order. Main-looper work is paused under
 * Robolectric, so nothing shows until idle() runs the posted work. idleFor moves the clock forward
 * to test the timed hide. setUp builds a manager, attaches the activity and registers the
 * recording callback; tearDown unregisters the callback.
 */
package com.xiaomi.gamecenter.sdk.ui.brarozo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.gamecenter.sdk.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.AppEntry;
import core.SdkCore;

/**
 * Each test's events go into told, so its string form such as "[shown m1]" shows both which events
 * came and in what order.
 */
@RunWith(RobolectricTestRunner.class)
public class MiMsgManagerTest {

    private final List<String> told = new ArrayList<>();
    private Activity activity;
    private MiMsgManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Dropping the static instance before init keeps a manager from an earlier test out of
        // this one, along with its queue and activity.
        MiMsgManager.instance = null;
        SdkConfig.init(activity.getApplication(), new AppEntry("1001", "dev1001", "key1001"));
        manager = MiMsgManager.getInstance();
        manager.attachActivity(activity);
        SdkCore.setMessageCallback(new SdkCore.MessageCallback() {
            public void onMessageShown(String id) { told.add("shown " + id); }
            public void onMessageClicked(String id) { told.add("clicked " + id); }
            public void onMessageClosed(String id) { told.add("closed " + id); }
        });
    }

    @After
    public void tearDown() {
        SdkCore.setMessageCallback(null);
    }

    /**
     * Builds the payload the tests rely on: color #FF0000 gives Color.RED text, hideIcon true
     * gives a GONE icon, and time is in seconds. An empty url makes a tap do nothing.
     */
    private static MiMsgEntity.MarqueeMsg parse(String id, String url, int time) throws Exception {
        MiMsgEntity entity = new MiMsgEntity();
        entity.parseFromJson("{\"messagePoint\":true,\"marqueeMsg\":{\"id\":\"" + id + "\",\"notice\":\"Notice " + id
                + "\",\"color\":\"#FF0000\",\"time\":" + time + ",\"url\":\"" + url + "\",\"hideIcon\":true}}");
        return entity.getMarqueeMsg();
    }

    /**
     * Gives the first MiMsgView child of the content view, or null once the message has been
     * hidden.
     */
    private MiMsgView shown() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MiMsgView) {
                return (MiMsgView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsOnContentThenHidesAfterItsTime() throws Exception {
        manager.enqueueMessage(parse("m1", "", 3));
        idle();
        MiMsgView view = shown();
        assertEquals("Notice m1", view.noticeView.getText().toString());
        assertEquals(Color.RED, view.noticeView.getCurrentTextColor());
        assertEquals(View.GONE, view.iconView.getVisibility());
        assertEquals("[shown m1]", told.toString());

        // With time 3, the view is still there after 2 seconds and gone after the third, so the
        // time is counted in seconds from when it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(view, shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shown());
    }

    @Test
    public void tapWithUrlOpensItTellsTheGameAndHides() throws Exception {
        manager.enqueueMessage(parse("m2", "https://example.test/page", 0));
        idle();
        // A tap with a url starts an activity whose data is that url, reports the click and
        // removes the view.
        shown().performClick();
        idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://example.test/page", opened.getDataString());
        assertEquals("[shown m2, clicked m2]", told.toString());
        assertNull(shown());
    }

    @Test
    public void tapWithoutUrlDoesNothingButCloseHidesAndTells() throws Exception {
        manager.enqueueMessage(parse("m3", "", 0));
        idle();
        MiMsgView view = shown();
        view.performClick();
        idle();
        assertSame(view, shown());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // The close button reports closed, not clicked.
        view.closeView.performClick();
        idle();
        assertNull(shown());
        assertEquals("[shown m3, closed m3]", told.toString());
    }

    @Test
    public void newerMessageReplacesAPendingOne() throws Exception {
        // Both messages are queued before the looper runs, so the newer one replaces the pending
        // one and only "new" is shown and reported.
        manager.enqueueMessage(parse("old", "", 0));
        manager.enqueueMessage(parse("new", "", 0));
        idle();
        assertEquals("Notice new", shown().noticeView.getText().toString());
        assertEquals("[shown new]", told.toString());
    }
}
