package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.SdkConfig;

import game.login.FakeServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.MiAccountInfo;
import app.AppEntry;
import model.BuyInfo;
import model.GameInfo;
import payment.PayManager;

/** PayFlow.startPay on the local billing path and the service path. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    final GameInfo game = new GameInfo("2882303761517", "com.example.game", false, true);
    Activity activity;
    FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        SdkConfig.init(RuntimeEnvironment.getApplication(), new AppEntry("2882303761517", "5461234", "key"));
        SdkConfig.getInstance().getAccountStore().setAccount(new MiAccountInfo("12345", "sess"));
        game.sessionKey = "2882303761517";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PayManager.getInstance().setResult(-1, "unpaid");
        SDKConnection.getPayService().setResult(-18003);
        SDKConnection.setConnectCode(0);
        server.stop();
    }

    static BuyInfo buy(String cpOrderId) {
        BuyInfo buyInfo = new BuyInfo();
        buyInfo.setCpOrderId(cpOrderId);
        buyInfo.setAmount(600);
        return buyInfo;
    }

    Integer pay(BuyInfo buyInfo) throws InterruptedException {
        SdkConfig.getInstance().setPaying(true);
        PayFlow.startPay(activity, buyInfo, codes::add, game);
        Integer code = codes.poll(5, TimeUnit.SECONDS);
        assertFalse("the paying flag is cleared", SdkConfig.getInstance().paying);
        return code;
    }

    @Test
    public void localPayThroughPayManager() throws Exception {
        assertEquals("unpaid by default", Integer.valueOf(-18003), pay(buy("o1")));
        PayManager.getInstance().setResult(0, null);
        assertEquals(Integer.valueOf(0), pay(buy("o1")));
    }

    @Test
    public void localPayRules() throws Exception {
        PayManager.getInstance().setResult(713, "limit");
        assertEquals(Integer.valueOf(-18005), pay(buy("o1")));
        PayManager.getInstance().setResult(606, "limit");
        assertEquals(Integer.valueOf(-18005), pay(buy("o1")));
        PayManager.getInstance().setResult(0, null);
        assertEquals("invalid buy info", Integer.valueOf(-18003), pay(buy("")));
        SdkConfig.getInstance().getAccountStore().setAccount(null);
        assertEquals("not signed in", Integer.valueOf(-18003), pay(buy("o1")));
    }

    @Test
    public void servicePayRules() throws Exception {
        PackageInfo service = new PackageInfo();
        service.packageName = DeviceInfo.SERVICE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        assertEquals("unpaid by default", Integer.valueOf(-18003), pay(buy("o1")));
        SDKConnection.getPayService().setResult(0);
        assertEquals(Integer.valueOf(0), pay(buy("o1")));
        assertEquals("invalid buy info", Integer.valueOf(-18003), pay(buy(null)));
        SDKConnection.getPayService().setResult(-18004);
        assertEquals("the service's own code", Integer.valueOf(-18004), pay(buy("o1")));
        SDKConnection.getPayService().setResult(-18008);
        assertEquals(Integer.valueOf(-18003), pay(buy("o1")));
        SDKConnection.getPayService().setResult(0);
        SDKConnection.setConnectCode(-1);
        assertEquals("no connection", Integer.valueOf(-18003), pay(buy("o1")));
    }
}
