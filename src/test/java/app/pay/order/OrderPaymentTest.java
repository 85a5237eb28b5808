/*
 * Runs OrderPayment against FakeServer's order endpoints, answering PAY and QUERY with signed,
 * base64-encoded JSON replies. Every PayCallback call is recorded as a string in a queue. answer()
 * registers a canned reply, fires requestPayInfo or queryOrderStatus, and waits for the next
 * callback, so each assertion sees the first callback that reply produced. The tests cover the
 * signed request body, how reply codes map to callbacks, cancelling mid-request, and the input
 * checks on purchases.
 */
package app.pay.order;

import static org.junit.Assert.*;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.hy.dj.model.AppInfo;
import com.xiaomi.gamecenter.sdk.hy.dj.purchase.*;

import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.MiAccountInfo;
import app.AppEntry;
import app.crypto.*;
import app.report.ReportManager;
import codec.QueryStringBuilder;
import game.login.FakeServer;

/** OrderPayment against a local order server: pay info, order status and the reply rules. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {
    /**
     * Server paths for pay info and the status query; each reply's sign also covers its path.
     */
    static final String PAY = "/order-manager/order/v3/getTransactionData",
            QUERY = "/order-manager/order/v3/queryReceiptStatus";
    /**
     * Each callback is flattened into one string, so an assertion checks both which method ran and
     * its arguments.
     */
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

    /** A signed order-server reply ("key&key" is the app's sign key); data stays sealed under the withheld AES key. */
    static String reply(String errcode, String uri, String signKey) throws Exception {
        // The sign is computed over the query string of the three fields plus "&uri=" and the
        // path, which ties a reply to its endpoint; the whole JSON is then base64-encoded as the
        // response body.
        Map<String, Object> map = new HashMap<>(Map.of("errcode", errcode, "errorMsg", "msg", "data", "c2VhbGVk"));
        JSONObject json = new JSONObject(map).put("sign", SignUtil.sign(QueryStringBuilder.build(map) + "&uri=" + uri, signKey));
        return Base64Encoder.encode(json.toString().getBytes("UTF-8"));
    }

    /**
     * Only PAY triggers requestPayInfo; any other path runs queryOrderStatus.
     */
    String answer(String uri, String reply) throws Exception {
        server.answers.put(uri, reply);
        if (uri.equals(PAY)) order.requestPayInfo("WXPAY");
        else order.queryOrderStatus();
        return got.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestPayInfoPostsTheSignedRequestAndHandsOverTheCode() throws Exception {
        assertEquals("4013 msg", answer(PAY, reply("4013", PAY, "key&key")));
        Map<String, Object> sent = new HashMap<>();
        // Parses the posted form body back into a map: the -1 limit keeps trailing empty values
        // such as "p=", and each value is URL-decoded.
        for (String pair : server.next(PAY).split("&", -1)) {
            sent.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        // Removing sign first and re-signing the remaining fields plus the uri shows that the
        // request's sign covers every other field.
        assertEquals(sent.remove("sign"), SignUtil.sign(QueryStringBuilder.build(sent) + "&uri=" + PAY, "key&key"));
        assertEquals("sess", sent.get("session"));
        assertEquals("12345", sent.get("uid"));
        // The AES key is the integrator's ("YOUR_AES_KEY_HEX"): without it "p" goes out empty.
        assertEquals("", sent.get("p"));
    }

    @Test
    public void replyRules() throws Exception {
        // On PAY, codes 200 and 500 both end in error 3063, while 4013 reaches onOrderCode as in
        // the first test; on QUERY, both 200 and 4013 end in error 3064.
        assertEquals("sealed data without the key", "error 3063", answer(PAY, reply("200", PAY, "key&key")));
        assertEquals("error 3063", answer(PAY, reply("500", PAY, "key&key")));
        assertEquals("error 3064", answer(QUERY, reply("200", QUERY, "key&key")));
        assertEquals("error 3064", answer(QUERY, reply("4013", QUERY, "key&key")));
        // Stopping the underlying HTTP server makes the request itself fail, which reaches
        // onRequestFailed rather than onError.
        server.server.stop(0);
        assertEquals("failed", answer(PAY, ""));
    }

    @Test
    public void cancelBeforeTheReplyDropsIt() throws Exception {
        server.answers.put(PAY, reply("4013", PAY, "key&key"));
        CountDownLatch hold = new CountDownLatch(1);
        // Holds the server thread before it replies, so cancel lands while the request is in
        // flight.
        server.beforeAnswer = () -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        };
        order.requestPayInfo("WXPAY");
        // Confirms the request reached the server before cancel is called.
        assertNotNull(server.next(PAY));
        order.cancel();
        hold.countDown();
        // One second with no callback shows the late reply was dropped after cancel.
        assertNull(got.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void purchaseChecks() {
        AppInfo app = new AppInfo("1", "key", new String[0]);
        // An empty or null product id, or an empty fee, throws IllegalArgumentException; a null
        // context is accepted at construction.
        assertThrows(IllegalArgumentException.class, () -> new OrderPayment(null, app, new UnrepeatPurchase("")));
        assertThrows(IllegalArgumentException.class, () -> new OrderPayment(null, app, new RepeatPurchase(null, "2")));
        assertThrows(IllegalArgumentException.class, () -> new OrderPayment(null, app, new FeePurchase("", "Gems")));
        // An empty count defaults to "1", and a fee purchase carries the product code "-1".
        assertEquals("1", new OrderPayment(null, app, new RepeatPurchase("gem", "")).count);
        assertEquals("-1", new OrderPayment(null, app, new FeePurchase("600", "Gems")).productCode);
    }
}
