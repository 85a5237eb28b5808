/*
 * Runs AppInfoRequest, LoginAppAccountRequest and VisitorRequest against a FakeServer, decrypts
 * the form they sent, and reads back the answer they return. setUp gives the application's package
 * "channel" and "firstChannel" metadata, so a test can tell which value each request copies. A
 * GameLastLoginInfo made from the login answer goes through a Parcel round trip. An answer that
 * does not decrypt, and a stopped server, both make execute() return null.
 */
package game.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppEntry;
import app.crypto.SignUtil;
import config.AntiConfig;
import model.*;

/** The account requests against a local account server, and the login answer they give. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final AppEntry entry = new AppEntry("2882303761517", "5461234", "key");
    FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = new FakeServer();
        Bundle meta = new Bundle();
        meta.putString("channel", "store-now");
        meta.putString("firstChannel", "store-first");
        // The metadata goes on the package info that the package manager hands back, which is
        // where the requests read the channels from.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appInfoRequestPostsSignedBodyAndParsesTheAnswer() throws Exception {
        server.answers.put("/account/init", FakeServer.sealed("{\"retCode\":200,\"appName\":\"Game\"}"));
        JSONObject answer = new AppInfoRequest(app, entry).execute();
        assertEquals("Game", answer.getString("appName"));
        String body = server.next("/account/init");
        // The body has the form p=...&devAppId=...&sign=...; substring(2, ...) strips "p=" to
        // leave the encoded ciphertext.
        String p = URLDecoder.decode(body.substring(2, body.indexOf('&')), "UTF-8");
        assertTrue(body.contains("&devAppId=5461234&sign="));
        // The sign is computed over that decoded p value with the entry's third value, "key", as
        // the key.
        assertEquals(SignUtil.sign(p, "key"), URLDecoder.decode(body.substring(body.indexOf("&sign=") + 6), "UTF-8"));
        String sent = FakeServer.opened(body);
        assertTrue(sent, sent.startsWith("devAppId=5461234&packageName=" + app.getPackageName() + "&appKey=key"));
        // "channel" and "firstChannel" are copied separately, so store-now and store-first each
        // appear under their own name.
        assertTrue(sent, sent.contains("&channel=store-now&") && sent.contains("&firstChannel=store-first&"));
    }

    @Test
    public void loginAnswerTravelsInAParcel() throws Exception {
        server.answers.put("/account/loginAppAccount", FakeServer.sealed(
                "{\"retCode\":0,\"appAccountId\":99,\"nickName\":\"Ann\",\"session\":\"s1\",\"serviceToken\":\"t1\",\"riskCode\":3,\"action\":1}"));
        JSONObject answer = new LoginAppAccountRequest(app, 77L, "tok", entry).execute();
        String sent = FakeServer.opened(server.next("/account/loginAppAccount"));
        // This request sends the entry's first value, 2882303761517, as devAppId, while
        // AppInfoRequest sends the second value, 5461234.
        assertTrue(sent, sent.startsWith("fuid=77&devAppId=2882303761517&toke=tok") && sent.contains("&firstChannel=store-first&"));
        Parcel parcel = Parcel.obtain();
        new GameLastLoginInfo(answer).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GameLastLoginInfo info = GameLastLoginInfo.CREATOR.createFromParcel(parcel);
        // appAccountId, nickName, session, serviceToken, riskCode and action come back from the
        // parcel in that order as 99, Ann, s1, t1, 3 and 1.
        assertEquals("99 Ann s1 t1 3 1", info.getLastPlayedId() + " " + info.getLastPlayedName() + " " + info.getSession() + " "
                + info.getServiceToken() + " " + info.getRiskCode() + " " + info.getAction());
    }

    @Test
    public void visitorRequestAndServerDown() throws Exception {
        LoginInfo login = new LoginInfo("123", "open", "sess");
        login.setVisitorEnabled(true);
        // The visitor request reads fuid from this LoginInfo ("123") and gameId from the GameInfo,
        // and sends visitor=2.
        AntiConfig.getInstance().setLoginInfo(login);
        AntiConfig.getInstance().setGameInfo(new GameInfo("2882303761517", "com.example.game", false, true));
        server.answers.put("/account/init", FakeServer.sealed("{\"retCode\":200}"));
        assertEquals(200, new VisitorRequest(app, entry).execute().getInt("retCode"));
        assertEquals("fuid=123&visitor=2&gameId=2882303761517", FakeServer.opened(server.next("/account/init")));
        // A plain answer that is not Base64 of AES text cannot be opened, so execute() returns
        // null rather than throwing.
        server.answers.put("/account/init", "not sealed");
        assertNull("an answer that does not open", new AppInfoRequest(app, entry).execute());
        server.server.stop(0);
        assertNull(new AppInfoRequest(app, entry).execute());
        assertNull(new LoginAppAccountRequest(app, 1L, "t", entry).execute());
        assertNull(new VisitorRequest(app, entry).execute());
    }
}
