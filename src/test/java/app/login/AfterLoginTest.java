/*
 * Tests what follows a service login: verifyAccount and the anti-addiction outcome for adults,
 * minors and unregistered users, plus the VIP and member refresh that fills SdkSession's callback.
 * FakeServer returns canned answers per path. Static state in AntiConfig, SdkSession and
 * HeartBeatReporter is reset so that each test starts clean.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.SdkConfig;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import game.login.FakeServer;
import account.SessionCallback;
import account.UserInfo;
import app.AppEntry;
import app.heartbeat.HeartBeatReporter;
import config.AntiConfig;
import config.AppConfig;
import floating.SdkSession;
import model.LoginInfo;

/** After a service login: verifyAccount with the anti-addiction check, and the VIP and member refresh. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    FakeServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        // Canned code-200 answers for level 3 and VIP 1, which loginRefreshesVipAndMember reads
        // back.
        server.answers.put("/level", "{\"code\":200,\"data\":{\"level\":3}}");
        server.answers.put("/vip", "{\"code\":200,\"data\":{\"vip\":1}}");
        SdkConfig.init(RuntimeEnvironment.getApplication(), new AppEntry("2882303761517", "2882303761517", "key"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installs the fake login service, which connects with code 0 and answers with
        // LoginHelperTest.ACCOUNT.
        LoginHelperTest.installService();
        SDKConnection.setConnectCode(0);
        SDKConnection.getLoginService().setAnswer(new UserInfo(0, LoginHelperTest.ACCOUNT, null, null));
        // Clears login and game info so the null checks below see only this test's effects.
        AntiConfig.getInstance().setLoginInfo(null);
        AntiConfig.getInstance().setGameInfo(null);
        HeartBeatReporter.reportSwitch = false;
    }

    @After
    public void tearDown() {
        HeartBeatReporter.reportSwitch = false;
        server.stop();
    }

    /** Logs in through the service (which submits refreshVipAndMember, then verifyAccount) and waits for done. */
    void loginAndAwait(BooleanSupplier done) throws Exception {
        LoginHelperTest.login(activity);
        // Polls up to 500 × 10 ms, about 5 s, for the background login work.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** verifyAccount on this thread, with the session a service login leaves behind. */
    LoginInfo verify(String answer) throws Exception {
        server.answers.put("/verifyAccount", answer);
        // Sets up fuid 12345 and session "sess", as a service login would, so the request body
        // carries them.
        SdkConfig.getInstance().getAccountStore().setAccount(LoginHelperTest.ACCOUNT);
        SdkSession.getInstance().setConfig(new AppConfig(12345, "sess"));
        LoginHelper.verifyAccount(activity, LoginHelperTest.ACCOUNT);
        return AntiConfig.getInstance().getLoginInfo();
    }

    @Test
    public void loginVerifiesAnAdult() throws Exception {
        // errorCode 200 with isAdult true yields an adult LoginInfo carrying pi "p1".
        server.answers.put("/verifyAccount", "{\"errorCode\":200,\"isAdult\":true,\"pi\":\"p1\"}");
        loginAndAwait(() -> AntiConfig.getInstance().getLoginInfo() != null);
        JSONObject sent = new JSONObject(server.next("/verifyAccount"));
        // fuid and session in the sent body come from AppConfig, not from the account itself.
        assertEquals("12345", sent.getString("fuid"));
        assertEquals("sess", sent.getString("session"));
        LoginInfo info = AntiConfig.getInstance().getLoginInfo();
        assertTrue(info.isAdult());
        assertEquals("p1", info.getPi());
        assertEquals("2882303761517", AntiConfig.getInstance().getGameInfo().getGameId());
        assertFalse("no heartbeat for an adult", HeartBeatReporter.reportSwitch);
    }

    @Test
    public void minorAndUnregisteredOutcomes() throws Exception {
        // errorCode 407 marks a minor, keeps pi and switches heartbeat reporting on.
        assertFalse(verify("{\"errorCode\":407,\"pi\":\"p2\"}").isAdult());
        assertTrue("a minor's heartbeat is switched on", HeartBeatReporter.reportSwitch);
        // errorCode 404 marks the account unregistered and, once the main looper runs, adds a
        // "VerifyWebView" fragment carrying the code and uid.
        assertTrue(verify("{\"errorCode\":404}").isUnregistered());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment overlay = activity.getFragmentManager().findFragmentByTag("VerifyWebView");
        assertEquals(404, overlay.getArguments().getInt("_code"));
        assertEquals("12345", overlay.getArguments().getString("_uId"));
    }

    @Test
    public void unusableVerifyAnswersLeaveNoState() throws Exception {
        // Truncated JSON and a reply without errorCode both leave login and game info unset.
        assertNull(verify("{\"isAdult\":true"));
        assertNull(verify("{\"isAdult\":true}"));
        assertNull(AntiConfig.getInstance().getGameInfo());
    }

    @Test
    public void loginRefreshesVipAndMember() throws Exception {
        loginAndAwait(() -> SdkSession.getInstance().getCallback() != null);
        SessionCallback stored = SdkSession.getInstance().getCallback();
        // The stored callback combines fuid 12345, level 3 from /level and VIP 1 from /vip.
        assertEquals(12345L, stored.fuid);
        assertEquals(3, stored.userLevelInfo.data.getInt("level"));
        assertEquals(1, stored.vipInfo.data.getInt("vip"));
        // The VIP request carries fuid and token in the query string.
        assertTrue(server.next("/vip").contains("fuid=12345&token=sess"));
    }

    @Test
    public void refreshBranches() throws Exception {
        SdkSession.getInstance().setConfig(new AppConfig(12345, "sess"));
        // A VIP code of 500 leaves vipInfo null while userLevelInfo is still stored.
        server.answers.put("/vip", "{\"code\":500,\"data\":{\"vip\":1}}");
        LoginHelper.refreshVipAndMember(activity);
        assertNull("VIP code not 200", SdkSession.getInstance().getCallback().vipInfo);
        assertNotNull(SdkSession.getInstance().getCallback().userLevelInfo);
        SdkSession.getInstance().setCallback(null);
        // Switching the session to another fuid mid-request makes the refresh store no callback,
        // so results for a replaced account are dropped.
        server.beforeAnswer = () -> SdkSession.getInstance().setConfig(new AppConfig(999, "other"));
        LoginHelper.refreshVipAndMember(activity);
        assertNull("account changed during the refresh", SdkSession.getInstance().getCallback());
    }
}
