/*
 * Checks ReportManager sending each event to two places. One is an analytics log under the
 * "OneTrack" tag, read back through ShadowLog. The other is StatsReporter posting JSON to
 * FakeServer's /gamesdk/report, with a trace line under TraceLogger.TAG. setUp installs
 * AppExecutors whose last two executors run inline and clears the ReportManager and StatsReporter
 * statics, so StatsReporter is only built on the first event after SdkConfig.init. The tests cover
 * field mapping, user and session ids, dropping events before init, leaving out empty fields, and
 * the fallback of event types to LOGIN.
 */
package app.report;

import static org.junit.Assert.*;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.log.TraceLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.AppEntry;
import app.concurrent.AppExecutors;
import app.config.SessionConfig;
import app.crypto.StatsReporter;
import app.login.DeviceInfo;
import game.login.FakeServer;
import stats.PageEvent;
import stats.PayStats;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        // background work runs inline, so each call has finished when it returns
        Executor direct = Runnable::run;
        AppExecutors.instance = new AppExecutors(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor(), direct, direct);
        // Resetting init and context makes each test start uninitialised, which
        // eventsBeforeInitAreDropped depends on.
        ReportManager.init = false;
        ReportManager.context = null;
        StatsReporter.instance = null;
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        AppExecutors.instance = null;
        // The imei is static and deviceInfoJsonIsNullWithoutImeiAndMid sets it, so it is cleared
        // for the next test.
        DeviceInfo.imei = null;
    }

    private static void start() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), new AppEntry("2882303761517", "123", "key"));
    }

    /** The last event of that name that the analytics stand-in logged. */
    private static JSONObject tracked(String event) throws Exception {
        String json = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneTrack")) {
            // Analytics lines read "<event> <json>"; the trailing space keeps EVENT_PAY from
            // matching a longer name, and the substring after it is the JSON.
            if (item.msg.startsWith(event + " ")) {
                json = item.msg.substring(event.length() + 1);
            }
        }
        assertNotNull("not tracked: " + event, json);
        return new JSONObject(json);
    }

    private JSONObject sent() throws Exception {
        // Returns the next body posted to this path, or null if none arrives.
        String body = server.next("/gamesdk/report");
        assertNotNull("stats server got nothing", body);
        return new JSONObject(body);
    }

    private static boolean traced(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TraceLogger.TAG)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void payEventIsTrackedSentToStatsServerAndTraced() throws Exception {
        start();
        // No StatsReporter exists until the first event after init creates one.
        assertNull(StatsReporter.getInstance());
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(152).setEventType("EVENT_PAY").setFuid("m-1").build());

        assertNotNull(StatsReporter.getInstance());
        JSONObject event = tracked("EVENT_PAY");
        assertEquals(152, event.getInt("num"));
        assertEquals("xmsdk", event.getString("ac"));
        assertEquals("m-1", event.getString("fuid"));
        assertEquals(DeviceInfo.clientId, event.getString("client"));
        assertEquals("2882303761517", event.getString("dev_appid")); // common property
        JSONObject report = sent();
        assertEquals("PAY", report.getString("type"));
        // The event type EVENT_PAY is sent as type PAY, and the num 152 as the string code "152".
        assertEquals("152", report.getString("code"));
        assertEquals("2882303761517", report.getString("appId"));
        assertTrue(traced("pay&") && traced("\"count\":152"));
    }

    @Test
    public void userIdAndSessionIdReachBothReporters() throws Exception {
        start();
        // The click is reported before the ids are set; the page event afterwards must still carry
        // both.
        ReportManager.reportClick(new StatEvent.Builder().build());
        ReportManager.setUserId("12345");
        ReportManager.setSessionId("sess-1");
        PayStats.onPageStart(PageEvent.loginPage);

        JSONObject pv = tracked("EVENT_PV");
        assertEquals("12345", pv.getString("fuid"));
        assertEquals("sess-1", pv.getString("track_id"));
        assertEquals("login_page", pv.getString("curpage_name"));
        // The session time takes the user id "12345" as the long 12345.
        assertEquals(12345L, SessionConfig.sessionTime);
        StatsReporter.getInstance().reportLogin(0, "ok");
        JSONObject report = sent();
        assertEquals("LOGIN", report.getString("type"));
        assertEquals("ok", report.getString("value"));
        assertEquals("12345", report.getString("sessionTime"));
        // The session id travels as deviceUuid, and the user id as mid inside the deviceInfo JSON.
        assertEquals("sess-1", report.getString("deviceUuid"));
        assertEquals("12345", new JSONObject(report.getString("deviceInfo")).getString("mid"));
    }

    @Test
    public void statsReporterSendsDeviceAsyncAndStatusReports() throws Exception {
        start();
        ReportManager.reportOpen(); // tracks the open event, then sends the device info
        assertEquals("0", tracked("EVENT_OPEN").getString("xmsdk_scene"));
        JSONObject device = sent();
        assertEquals("device", device.getString("kind"));
        // debug is "1" when DeviceInfo.isDebug is set and "0" otherwise.
        assertEquals(DeviceInfo.isDebug ? "1" : "0", device.getString("debug"));
        assertEquals("2882303761517", device.getString("appId"));

        // An empty value and an unset type are left out of the body entirely.
        StatsReporter.getInstance().reportAsync(7, "");
        JSONObject async = sent();
        assertEquals("7", async.getString("code"));
        assertFalse(async.has("value")); // empty fields are left out
        assertFalse(async.has("type"));

        StatsReporter.getInstance().reportStatus(3060);
        // reportStatus both tracks EVENT_LOGIN with the code as num and sends a LOGIN report
        // carrying the same code.
        assertEquals(3060, tracked("EVENT_LOGIN").getInt("num"));
        JSONObject status = sent();
        assertEquals("LOGIN", status.getString("type"));
        assertEquals("3060", status.getString("code"));
    }

    @Test
    public void eventsBeforeInitAreDropped() throws Exception {
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(1).build());
        ReportManager.reportClick(new StatEvent.Builder().build());

        assertNull(StatsReporter.getInstance());
        assertTrue(ShadowLog.getLogsForTag("OneTrack").isEmpty());
        // Waits only 200 ms for a body that should never come.
        assertNull(server.next("/gamesdk/report", 200));
    }

    @Test
    public void emptyClickFieldsAreLeftOut() throws Exception {
        start();
        ReportManager.reportClick(new StatEvent.Builder().setCurPageEventPayType("").setCurPageEventName("page").build());

        JSONObject click = tracked("EVENT_CLICK");
        assertFalse(click.has("curpage_event_pay_type"));
        assertEquals("page", click.getString("curpage_event_name"));
        assertEquals("gamesdkstat", click.getString("ac"));
    }

    @Test
    public void nullAndUnknownEventTypesReportAsLogin() throws Exception {
        start();
        // A null type is tracked as EVENT_LOGIN; an unknown type is tracked under its own name but
        // still sent with type LOGIN.
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(5).setEventType(null).build());
        assertEquals(5, tracked("EVENT_LOGIN").getInt("num"));
        assertEquals("LOGIN", sent().getString("type"));
        assertTrue(traced("login&"));

        ReportManager.reportEvent(new ReportEvent.Builder().setNum(6).setEventType("EVENT_OTHER").build());
        assertEquals(6, tracked("EVENT_OTHER").getInt("num"));
        JSONObject report = sent();
        assertEquals("LOGIN", report.getString("type"));
        assertEquals("6", report.getString("code"));
    }

    @Test
    public void deviceInfoJsonIsNullWithoutImeiAndMid() {
        DeviceInfo.imei = null;
        // Without an imei, a null or empty mid gives no JSON at all; with an imei, the JSON holds
        // only that field.
        assertNull(StatsReporter.buildDeviceInfoJson(null));
        assertNull(StatsReporter.buildDeviceInfoJson(""));
        DeviceInfo.imei = "860000";
        assertEquals("{\"imei\":\"860000\"}", StatsReporter.buildDeviceInfoJson(""));
    }
}
