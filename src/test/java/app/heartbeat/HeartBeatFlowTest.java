/*
 * Runs the heartbeat reporter end to end against FakeServer. After a minor signs in, an activity
 * start or AntiAddictionManager.check sends an online beat (type 1) and queues ticks on the worker
 * handler. An activity stop sends an offline beat (type 0) that carries the last server timestamp,
 * but only after a successful report. setUp and tearDown reset the tracker's count and listeners
 * and the static reportSwitch, because they outlive each test.
 */
package app.heartbeat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.gamecenter.sdk.SdkConfig;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.MiAccountInfo;
import antiaddiction.AntiAddictionManager;
import antiaddiction.AntiAddictionSession;
import app.AppEntry;
import app.lifecycle.ActivityLifecycleTracker;
import config.AntiConfig;
import game.login.FakeServer;
import model.GameInfo;
import model.LoginInfo;

/** The start's lifecycle listener drives the heartbeat reporter against a local anti-addiction server. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatFlowTest {
    private FakeServer server;
    private Application app;
    private String pkg;
    private final ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        // Code 0 is the answer the first test treats as success; its serverTimeStamp 777 should
        // come back as lastServerTimeStamp in the offline beat.
        answer(0);
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // Zeroing the count makes the next activity start look like the first one.
        tracker.startedCount = 0;
        tracker.listeners.clear(); // the start of an earlier test registered its listener already
        SdkConfig.init(app, new AppEntry("2882303761517", "2882303761517", "key"));
    }

    @After
    public void tearDown() {
        HeartBeatReporter.reportSwitch = false;
        server.stop();
    }

    private void answer(int code) {
        // Every later beat on this path gets this reply until it is replaced.
        server.answers.put("/heartbeatV2", "{\"code\":" + code + ",\"serverTimeStamp\":777}");
    }

    /** The next heartbeat the server got, or null within the wait. */
    private JSONObject beat(long millis) throws Exception {
        // Waits up to millis for the next body posted to the path.
        String body = server.next("/heartbeatV2", millis);
        return body == null ? null : new JSONObject(body);
    }

    /**
     * Fills AntiConfig directly, with no login round trip: fuid 1001 and game id "2882303761517"
     * are the values the assertions read.
     */
    private void signInMinor() {
        AntiConfig c = AntiConfig.getInstance();
        c.setGameInfo(new GameInfo("2882303761517", pkg, false, false));
        c.setAccountInfo(new MiAccountInfo("2002", "sess"));
        c.setLoginInfo(new LoginInfo("1001", "2002", "sess"));
    }

    private HeartBeatReporter reporter() {
        return (HeartBeatReporter) AntiAddictionSession.getInstance().reporter;
    }

    private static void await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Polls up to 100 × 50 ms, about 5 s, then asserts one final time so a timeout fails the
        // test.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void activityStartAndStopSendOnlineThenOffline() throws Exception {
        signInMinor();
        // Switched on before setup(), so the start the listener sees is reported.
        HeartBeatReporter.reportSwitch = true;
        ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class).setup();
        assertSame(ctl.get(), tracker.getCurrentActivity());
        assertTrue(tracker.activities.contains(ctl.get()));

        JSONObject online = beat(5000);
        assertEquals(1, online.getInt("heartbeatType"));
        assertEquals(pkg, online.getString("packageName"));
        assertEquals(1001, online.getLong("fuid"));
        assertEquals("2882303761517", online.getString("gameId"));
        // A successful online reply leads to a tick queued on the worker handler.
        await(() -> reporter().workerHandler.hasMessages(HeartBeatReporter.MSG_TICK));

        // Stopping clears the current activity and sends the offline beat.
        ctl.pause().stop();
        assertNull(tracker.getCurrentActivity());
        JSONObject offline = beat(5000);
        assertEquals(0, offline.getInt("heartbeatType"));
        assertEquals(777, offline.getLong("lastServerTimeStamp"));
        ctl.destroy();
        assertFalse(tracker.activities.contains(ctl.get()));
    }

    @Test
    public void stopSendsNoOfflineWithoutASuccessfulReport() throws Exception {
        // A code of 5 is not a success, so the online beat records a result without marking a
        // successful report.
        answer(5);
        signInMinor();
        AntiAddictionManager.check(pkg);
        assertEquals(1, beat(5000).getInt("heartbeatType"));
        await(() -> reporter().heartBeatResults.containsKey(pkg));
        reporter().stopReport(false);
        // Waiting 500 ms with nothing arriving shows stopReport sent no offline beat.
        assertNull(beat(500));
    }

    @Test
    public void failedBeatAfterASuccessKeepsTicking() throws Exception {
        signInMinor();
        AntiAddictionManager.check(pkg);
        assertEquals(1, beat(5000).getInt("heartbeatType"));
        await(() -> reporter().workerHandler.hasMessages(HeartBeatReporter.MSG_TICK));
        // An unparseable reply makes the next beat fail.
        server.answers.put("/heartbeatV2", "not json");
        // Runs one tick on the test thread; after a prior success the tick stays queued and no new
        // online beat is queued.
        reporter().new ReportTask(pkg, HeartBeatReporter.MSG_TICK).run();
        assertTrue(reporter().workerHandler.hasMessages(HeartBeatReporter.MSG_TICK));
        assertFalse("no new online report", reporter().workerHandler.hasMessages(HeartBeatReporter.MSG_ONLINE));
    }
}
