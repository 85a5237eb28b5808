/*
 * Runs RoleUploadManager.uploadRole against a FakeServer and reads the outcome from the callback.
 * Both callback methods feed one blocking queue: onSuccess adds 200 and onFailure adds its code,
 * so a test can wait for whichever comes first. The manager is a shared singleton, so tearDown
 * drops its pending message 1 (the delayed next upload) before stopping the server. If it did not,
 * that upload could fire into the next test. SdkConfig.init runs before each test so the upload
 * has the entry's ids to send.
 */
package app.role;

import static org.junit.Assert.*;

import com.xiaomi.gamecenter.sdk.SdkConfig;

import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.AppEntry;
import app.login.RoleUploadCallback;
import app.model.RoleInfo;
import game.login.FakeServer;

/** Role upload from uploadRole to the callback, against a local role server. */
@RunWith(RobolectricTestRunner.class)
public class RoleUploadManagerTest {
    final AppEntry entry = new AppEntry("2882303761517", "5461234", "key");
    final RoleInfo role = new RoleInfo("r1", "Hero", "10", "s1", "Server 1");
    final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
    final RoleUploadCallback callback = new RoleUploadCallback() {
        public void onSuccess() { results.add(200); }
        public void onFailure(int code) { results.add(code); }
    };
    final RoleUploadManager manager = RoleUploadManager.getInstance();
    FakeServer server;

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), entry);
        server = new FakeServer();
    }

    @After
    public void tearDown() {
        // Message 1 is the delayed upload that callWhileQueuedOnlyRefreshesTheRole finds queued;
        // it must not outlive this test's server.
        manager.handler.removeMessages(1);
        server.stop();
    }

    /**
     * Sets the answer first, because FakeServer answers "{}" for an unknown path. It waits at most
     * 5 seconds for the callback and returns null if none comes.
     */
    Integer upload(String retCode) throws InterruptedException {
        server.answers.put("/role/upload", FakeServer.sealed("{\"retCode\":" + retCode + "}"));
        // Without this reset a second upload would wait behind the five-minute delay rather than
        // go out at once.
        manager.resetFirstUpload();
        manager.uploadRole(role, callback, entry);
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void uploadReachesTheServerAndCallsBack() throws Exception {
        assertEquals(Integer.valueOf(200), upload("200"));
        // opened decrypts the body's "p" parameter, so the check runs on the plain form text.
        String sent = FakeServer.opened(server.next("/role/upload"));
        assertTrue(sent, sent.contains("devAppId=5461234&roleId=r1&roleName=Hero&roleLevel=10"));
    }

    @Test
    public void failureCodes() throws Exception {
        // A retCode other than 200 maps to -122. A missing retCode ("null" in the JSON) and an
        // unreachable server both map to -124.
        assertEquals(Integer.valueOf(-122), upload("500"));
        assertEquals("no retCode: 0", Integer.valueOf(-124), upload("null"));
        // Only the HttpServer stops; staging still points at its port, so the request fails to
        // connect.
        server.server.stop(0);
        assertEquals("server down: 0", Integer.valueOf(-124), upload("200"));
    }

    @Test
    public void callWhileQueuedOnlyRefreshesTheRole() throws Exception {
        upload("200");
        // The first upload has already gone out, so this call is queued as message 1 rather than
        // sent.
        manager.uploadRole(new RoleInfo("r2", "B", "2", "s1", "S"), callback, entry);
        assertTrue("the next upload waits five minutes", manager.handler.hasMessages(1));
        RoleInfo third = new RoleInfo("r3", "C", "3", "s1", "S");
        // While message 1 is pending, a further call only swaps the stored role and logs the tag
        // checked below; no second upload is queued.
        manager.uploadRole(third, callback, entry);
        assertSame(third, RoleUploadManager.getRoleInfo());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("RoleUploadManager_uploadRole_only_update_roleInfo")));
    }

    @Test
    public void missingAppEntrySkipsTheUpload() throws Exception {
        manager.resetFirstUpload();
        manager.uploadRole(role, callback, null);
        CountDownLatch done = new CountDownLatch(1);
        // The latch is queued on the same handler, so any non-delayed work uploadRole posted there
        // has run before the checks.
        manager.handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("/role/")));
        assertTrue(results.isEmpty());
    }
}
