package app.pay.order;

import static org.junit.Assert.*;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.hy.dj.model.AppInfo;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.FeePurchase;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.OrderPurchase;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.RepeatPurchase;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.UnrepeatPurchase;

import game.login.FakeServer;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.MiAccountInfo;
import app.AppEntry;
import app.crypto.AesUtil;
import app.crypto.Base64Encoder;
import app.crypto.SignUtil;
import app.report.ReportManager;
import codec.QueryStringBuilder;

/** OrderPayment against a local order server: pay info, order status and the reply rules. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {
    static final String KEY = "6A3F0C9E21B84D57A0E3C6F91B2D7E48";
    static final String PAY = "/order-manager/order/v3/getTransactionData";
    static final String QUERY = "/order-manager/order/v3/queryReceiptStatus";
    final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    FakeServer server;
    OrderPayment order;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        SdkConfig.init(RuntimeEnvironment.getApplication(), new AppEntry("2882303761517", "5461234", "key"));
        ReportManager.ensureInitialized();
        SdkConfig.getInstance().getAccountStore().setAccount(new MiAccountInfo("12345", "sess"));
        order = new OrderPayment(RuntimeEnvironment.getApplication(), new AppInfo("2882303761517", "key", new String[]{"WXPAY"}),
                new OrderPurchase("ord-1", "600", "Gems"));
        order.setListener(new PayCallback() {
            public void onPayInfo(String payment, String payUrl, String referer) { got.add(payment + " " + payUrl + " " + referer); }
            public void onOrderCode(int code, String message, String payInfo) { got.add(code + " " + message); }
            public void onError(int code) { got.add("error " + code); }
            public void onOrderStatus(String status) { got.add("status " + status); }
            public void onRequestFailed() { got.add("failed"); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A signed order-server reply; signKey "key&key" is the app's. */
    static String reply(String errcode, String payInfo, String uri, String signKey) throws Exception {
        String data = payInfo == null ? "" : Base64Encoder.encode(AesUtil.tryEncryptEcb(payInfo, AesUtil.fromHex(KEY)));
        Map<String, Object> map = new HashMap<>();
        map.put("errcode", errcode);
        map.put("errorMsg", "msg");
        map.put("data", data);
        JSONObject json = new JSONObject(map).put("sign", SignUtil.sign(QueryStringBuilder.build(map) + "&uri=" + uri, signKey));
        return Base64Encoder.encode(json.toString().getBytes("UTF-8"));
    }

    String pay(String answer) throws Exception {
        server.answers.put(PAY, answer);
        order.requestPayInfo("WXPAY");
        return got.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestPayInfoHandsOverThePayUrl() throws Exception {
        assertEquals("WXPAY https://pay.test/m https://ref.test",
                pay(reply("200", "{\"mwebUrl\":\"https://pay.test/m\",\"referer\":\"https://ref.test\"}", PAY, "key&key")));
        Map<String, Object> sent = new HashMap<>();
        for (String pair : server.next(PAY).split("&")) {
            sent.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        Object sign = sent.remove("sign");
        assertEquals(SignUtil.sign(QueryStringBuilder.build(sent) + "&uri=" + PAY, "key&key"), sign);
        assertEquals("sess", sent.get("session"));
        JSONObject p = new JSONObject(new String(AesUtil.tryDecryptEcb(Base64Encoder.decode((String) sent.get("p")), AesUtil.fromHex(KEY)), "UTF-8"));
        assertEquals("12345", p.getString("openId"));
        assertEquals("ord-1", p.getString("orderId"));
    }

    @Test
    public void replyRules() throws Exception {
        assertEquals("bad sign", "error 3063", pay(reply("200", "{\"codeUrl\":\"u\"}", PAY, "other&key")));
        assertEquals("4013 msg", pay(reply("4013", null, PAY, "key&key")));
        assertEquals("error 3063", pay(reply("500", null, PAY, "key&key")));
        server.answers.put(QUERY, reply("200", "{\"status\":\"TRADE_SUCCESS\"}", QUERY, "key&key"));
        order.queryOrderStatus();
        assertEquals("status TRADE_SUCCESS", got.poll(5, TimeUnit.SECONDS));
        server.answers.put(QUERY, reply("4012", "{}", QUERY, "key&key"));
        order.queryOrderStatus();
        assertEquals("error 3064", got.poll(5, TimeUnit.SECONDS));
        server.server.stop(0);
        order.requestPayInfo("WXPAY");
        assertEquals("failed", got.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void cancelBeforeTheReplyDropsIt() throws Exception {
        server.answers.put(PAY, reply("200", "{\"codeUrl\":\"u\"}", PAY, "key&key"));
        server.hold = new CountDownLatch(1);
        order.requestPayInfo("WXPAY");
        assertNotNull(server.next(PAY));
        order.cancel();
        server.hold.countDown();
        assertNull(got.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void purchaseChecks() {
        AppInfo app = new AppInfo("1", "key", new String[0]);
        for (Runnable bad : new Runnable[]{
                () -> new OrderPayment(null, app, new UnrepeatPurchase("")),
                () -> new OrderPayment(null, app, new RepeatPurchase(null, "2")),
                () -> new OrderPayment(null, app, new FeePurchase("", "Gems"))}) {
            try {
                bad.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        OrderPayment repeat = new OrderPayment(null, app, new RepeatPurchase("gem", ""));
        assertEquals("1", repeat.count);
        assertEquals("-1", repeat.amount);
        assertEquals("-1", new OrderPayment(null, app, new FeePurchase("600", "Gems")).productCode);
    }
}
