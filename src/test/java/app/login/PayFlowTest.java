/*
 * Drives PayFlow.startPay on two paths: against PayManager locally, and against SDKConnection's
 * pay service once a package named DeviceInfo.SERVICE_PACKAGE is installed. Result codes are added
 * to a blocking queue from the callback. Each pay call waits up to five seconds for one code and
 * then checks that the paying flag was cleared. setUp signs an account in. tearDown puts
 * PayManager, the pay service and the connect code back to their failing defaults, because these
 * are static and outlive a test.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.SdkConfig;

import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.MiAccountInfo;
import app.AppEntry;
import game.login.FakeServer;
import model.*;
import payment.PayManager;

/** PayFlow.startPay on the local billing path and the service path. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Collects codes from whichever thread calls back; a timed poll turns a missing result into
     * null rather than a hang.
     */
    final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    final GameInfo game = new GameInfo("2882303761517", "com.example.game", false, true);
    FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        SdkConfig.init(RuntimeEnvironment.getApplication(), new AppEntry("2882303761517", "5461234", "key"));
        SdkConfig.getInstance().getAccountStore().setAccount(new MiAccountInfo("12345", "sess"));
        // The session key is set straight on the shared GameInfo before each test.
        game.sessionKey = "2882303761517";
    }

    @After
    public void tearDown() {
        PayManager.getInstance().setResult(-1, "unpaid");
        SDKConnection.getPayService().setResult(-18003);
        SDKConnection.setConnectCode(0);
        server.stop();
    }

    /**
     * Sets paying to true first, so the check after the result proves that startPay clears it on
     * every outcome.
     */
    int pay(String cpOrderId) throws InterruptedException {
        BuyInfo buyInfo = new BuyInfo();
        buyInfo.setCpOrderId(cpOrderId);
        buyInfo.setAmount(600);
        SdkConfig.getInstance().setPaying(true);
        PayFlow.startPay(Robolectric.buildActivity(android.app.Activity.class).setup().get(), buyInfo, codes::add, game);
        Integer code = codes.poll(5, TimeUnit.SECONDS);
        assertFalse("the paying flag is cleared", SdkConfig.getInstance().paying);
        return code;
    }

    @Test
    public void localPayThroughPayManager() throws Exception {
        // PayManager's unpaid result of -1 reaches the game as -18003, and 0 passes through as 0.
        assertEquals("unpaid by default", -18003, pay("o1"));
        PayManager.getInstance().setResult(0, null);
        assertEquals(0, pay("o1"));
    }

    @Test
    public void localPayRules() throws Exception {
        // A 713 answer from PayManager is reported as -18005.
        PayManager.getInstance().setResult(713, "limit");
        assertEquals(-18005, pay("o1"));
        PayManager.getInstance().setResult(0, null);
        // An empty order id counts as invalid buy info and gives -18003 even though PayManager
        // would answer 0.
        assertEquals("invalid buy info", -18003, pay(""));
        SdkConfig.getInstance().getAccountStore().setAccount(null);
        assertEquals("not signed in", -18003, pay("o1"));
        SdkConfig.getInstance().getAccountStore().setAccount(new MiAccountInfo("12345", "sess"));
        PayManager.getInstance().setResult(-1, "unpaid");
        // Each start runs on a fresh thread, off the UI thread; both the invalid and the unpaid
        // case must still deliver -18003.
        for (String cpOrderId : new String[]{"", "o1"}) { // invalid data; unpaid (PayManager answers on the caller's thread)
            BuyInfo buyInfo = new BuyInfo();
            buyInfo.setCpOrderId(cpOrderId);
            buyInfo.setAmount(600);
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            new Thread(() -> PayFlow.startPay(activity, buyInfo, codes::add, game)).start();
            assertEquals("started off the UI thread", Integer.valueOf(-18003), codes.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void servicePayRules() throws Exception {
        PackageInfo service = new PackageInfo();
        service.packageName = DeviceInfo.SERVICE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        // With the service package present, the service's own result code, -18003 after tearDown,
        // is passed straight on.
        assertEquals("the service's own code", -18003, pay("o1"));
        SDKConnection.getPayService().setResult(0);
        assertEquals(0, pay("o1"));
        BuyInfo buyInfo = new BuyInfo();
        buyInfo.setCpOrderId("o2");
        buyInfo.setAmount(600);
        // This callback records the code and then throws; the following empty poll shows the flow
        // does not report a second result for the same payment.
        PayFlow.startPay(Robolectric.buildActivity(android.app.Activity.class).setup().get(), buyInfo, code -> {
            codes.add(code);
            throw new IllegalStateException("the game's callback fails");
        }, game);
        assertEquals(Integer.valueOf(0), codes.poll(5, TimeUnit.SECONDS));
        assertNull("a completed payment gets no second result", codes.poll(500, TimeUnit.MILLISECONDS));
        assertEquals("invalid buy info", -18003, pay(null));
        // A -18008 from the pay service becomes -18003 here, whereas the login path turns it into
        // -102.
        SDKConnection.getPayService().setResult(-18008);
        assertEquals(-18003, pay("o1"));
        SDKConnection.getPayService().setResult(0);
        // A failed connect gives -18003 even though the service would answer 0.
        SDKConnection.setConnectCode(-1);
        assertEquals("no connection", -18003, pay("o1"));
    }
}
