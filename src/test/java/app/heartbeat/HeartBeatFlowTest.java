package app.heartbeat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.SdkConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
import config.EnvConfig;
import model.GameInfo;
import model.LoginInfo;

/** The start's lifecycle listener drives the heartbeat reporter against a local anti-addiction server. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatFlowTest {
    private final BlockingQueue<JSONObject> beats = new LinkedBlockingQueue<>();
    private volatile int answerCode = 0;
    private HttpServer server;
    private Application app;
    private String pkg;
    private final ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (ex.getRequestURI().getPath().endsWith("/heartbeatV2")) {
                try {
                    beats.add(new JSONObject(body));
                } catch (org.json.JSONException e) {
                    throw new java.io.IOException(e);
                }
            }
            byte[] out = ("{\"code\":" + answerCode + ",\"serverTimeStamp\":777}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        EnvConfig.setStaging(true, "http://127.0.0.1:" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        tracker.startedCount = 0;
        tracker.listeners.clear(); // the start of an earlier test registered its listener already
        SdkConfig.init(app, new AppEntry("2882303761517", "2882303761517", "key"));
    }

    @After
    public void tearDown() {
        HeartBeatReporter.reportSwitch = false;
        EnvConfig.setStaging(false, null);
        server.stop(0);
    }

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
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void activityStartAndStopSendOnlineThenOffline() throws Exception {
        signInMinor();
        HeartBeatReporter.reportSwitch = true;
        ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class).setup();
        assertSame(ctl.get(), tracker.getCurrentActivity());
        assertTrue(tracker.activities.contains(ctl.get()));

        JSONObject online = beats.poll(5, TimeUnit.SECONDS);
        assertEquals(1, online.getInt("heartbeatType"));
        assertEquals(pkg, online.getString("packageName"));
        assertEquals(1001, online.getLong("fuid"));
        assertEquals("2882303761517", online.getString("gameId"));
        await(() -> reporter().workerHandler.hasMessages(HeartBeatReporter.MSG_TICK));

        ctl.pause().stop();
        assertNull(tracker.getCurrentActivity());
        JSONObject offline = beats.poll(5, TimeUnit.SECONDS);
        assertEquals(0, offline.getInt("heartbeatType"));
        assertEquals(777, offline.getLong("lastServerTimeStamp"));
        ctl.destroy();
        assertFalse(tracker.activities.contains(ctl.get()));
    }

    @Test
    public void stopSendsNoOfflineWithoutASuccessfulReport() throws Exception {
        answerCode = 5;
        signInMinor();
        AntiAddictionManager.check(pkg);
        assertEquals(1, beats.poll(5, TimeUnit.SECONDS).getInt("heartbeatType"));
        await(() -> reporter().heartBeatResults.containsKey(pkg));
        reporter().stopReport(false);
        assertNull(beats.poll(500, TimeUnit.MILLISECONDS));
    }
}
