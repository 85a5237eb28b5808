/*
 * Exercises LoginHelper.startLogin from start to callback under Robolectric, on two paths: the
 * local path, where PageLauncher supplies the result, and the service path, which is taken once a
 * package named DeviceInfo.SERVICE_PACKAGE is installed. setUp resets every piece of static state
 * the tests read: SdkConfig, the PageLauncher result, the SDKConnection connect code and the login
 * service answer. Without that reset, one test's answers would leak into the next. The login
 * helper blocks until the callback fires. Each test then checks the callback's code and account,
 * the global account store, SdkSession and SdkConfig.isLoggedIn.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.entry.LoginType;
import com.xiaomi.gamecenter.sdk.ui.PageLauncher;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import game.login.FakeServer;
import account.MiAccountInfo;
import account.UserInfo;
import app.AppEntry;
import floating.SdkSession;

/** Login from startLogin through the sign-in page stand-in (local) or the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    /**
     * Tests compare against this object with assertSame, so the stored account must be this very
     * instance, not an equal copy.
     */
    static final MiAccountInfo ACCOUNT = new MiAccountInfo("12345", "sess");
    FakeServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer(); // refresh and verify that follow a service login reach it
        // SdkConfig is re-initialised per test, so the account store starts from scratch;
        // cancelledPageGivesNoAccount asserts it is still null afterwards.
        SdkConfig.init(RuntimeEnvironment.getApplication(), new AppEntry("2882303761517", "2882303761517", "key"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The default page result is a cancel with no account, so any test that sets no result of
        // its own sees the cancel path.
        PageLauncher.setResult(PageLauncher.CANCELLED, null);
        // Connect code 0 lets the service connection succeed; serviceFailuresGive102 sets -1 to
        // make it fail.
        SDKConnection.setConnectCode(0);
        // A null answer makes a service login end with -102, as the second step of
        // serviceFailuresGive102 shows.
        SDKConnection.getLoginService().setAnswer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers a package under the service's name with the shadow package manager; its presence
     * is what switches startLogin from the local page to the service path.
     */
    static void installService() {
        PackageInfo info = new PackageInfo();
        info.packageName = DeviceInfo.SERVICE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs an AUTO login and stores the callback's code and account together, returned as a
     * two-element array so tests can compare both with assertArrayEquals.
     */
    static Object[] login(Activity activity) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        LoginHelper.startLogin(activity, (code, account) -> result.set(new Object[]{code, account}), LoginType.AUTO, null, System.currentTimeMillis());
        // Polls at most 1000 rounds of 10 ms, about ten seconds, idling the main looper each round
        // so posted work runs; the loop exits as soon as the callback has stored a result.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the page answers on the main thread
            Thread.sleep(10);
        }
        assertNotNull("no login result", result.get());
        return result.get();
    }

    @Test
    public void localLoginStoresThePageAccount() throws Exception {
        // Page result code 0 with ACCOUNT: the callback gets the same pair, and the account is
        // kept as the signed-in one.
        PageLauncher.setResult(0, ACCOUNT);
        assertArrayEquals(new Object[]{0, ACCOUNT}, login(activity));
        assertSame(ACCOUNT, SdkConfig.getInstance().getAccountStore().getAccount());
        assertTrue(SdkConfig.isLoggedIn);
    }

    @Test
    public void serviceLoginStoresTheServiceAccount() throws Exception {
        installService();
        UserInfo answer = new UserInfo(0, ACCOUNT, "name", "key");
        SDKConnection.getLoginService().setAnswer(answer);
        assertArrayEquals(new Object[]{0, ACCOUNT}, login(activity));
        assertSame(ACCOUNT, SdkConfig.getInstance().getAccountStore().getAccount());
        // The service's UserInfo becomes the session info, and the fuid is the account id "12345"
        // read as the long 12345.
        assertSame(answer, SdkSession.getInstance().getInfo());
        assertEquals(12345L, SdkSession.getInstance().getConfig().getFuid());
        assertTrue(SdkConfig.isLoggedIn);
    }

    @Test
    public void service116HandsOnThePlatformAccount() throws Exception {
        installService();
        MiAccountInfo platform = new MiAccountInfo("777", "platform-sess");
        SDKConnection.getLoginService().setPlatformAccount(platform);
        // A -116 answer sends the platform account to the callback in place of the account inside
        // the answer.
        SDKConnection.getLoginService().setAnswer(new UserInfo(-116, ACCOUNT, null, null));
        // Clearing the config first lets the last assertion show that a -116 result skips session
        // setup.
        SdkSession.getInstance().setConfig(null);
        assertArrayEquals(new Object[]{-116, platform}, login(activity));
        assertNull("no session setup", SdkSession.getInstance().getConfig());
    }

    @Test
    public void cancelledPageGivesNoAccount() throws Exception {
        // No page result is set here, so the cancel default from setUp applies.
        assertArrayEquals(new Object[]{PageLauncher.CANCELLED, null}, login(activity));
        assertNull(SdkConfig.getInstance().getAccountStore().getAccount());
        assertFalse(SdkConfig.isLoggedIn);
    }

    @Test
    public void serviceFailuresGive102() throws Exception {
        installService();
        // Three failures in turn, a -18008 answer, a null answer and a failed connect, all reach
        // the game as -102.
        SDKConnection.getLoginService().setAnswer(new UserInfo(-18008, ACCOUNT, null, null));
        assertArrayEquals(new Object[]{-102, null}, login(activity));
        assertNull("-18008 resets the login", SdkConfig.getInstance().getAccountStore().getAccount());
        SDKConnection.getLoginService().setAnswer(null);
        assertArrayEquals(new Object[]{-102, null}, login(activity));
        SDKConnection.getLoginService().setAnswer(new UserInfo(0, ACCOUNT, null, null));
        // Even with a good answer, a failed connect alone still yields -102 and leaves the user
        // logged out.
        SDKConnection.setConnectCode(-1);
        assertArrayEquals(new Object[]{-102, null}, login(activity));
        assertFalse(SdkConfig.isLoggedIn);
    }

    @Test
    public void serviceErrorWithAFinishedActivityEnds() throws Exception {
        // Created but never resumed, then finished before the login starts.
        Activity finished = Robolectric.buildActivity(Activity.class).create().get();
        finished.finish();
        AtomicReference<Integer> code = new AtomicReference<>();
        // no login type makes the attempt throw; without the service it waits for focus
        LoginHelper.loginByService(finished, (c, account) -> code.set(c), null, null, System.currentTimeMillis());
        // Waits at most about three seconds for the -102 code.
        for (int i = 0; i < 300 && code.get() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(-102), code.get());
    }
}
