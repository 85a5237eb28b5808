package app.role;

import static org.junit.Assert.*;

import com.xiaomi.gamecenter.sdk.SdkConfig;

import game.login.FakeServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppEntry;
import app.login.RoleUploadCallback;
import app.model.RoleInfo;

/** Role upload from uploadRole to the callback, against a local role server. */
@RunWith(RobolectricTestRunner.class)
public class RoleUploadManagerTest {
    final AppEntry entry = new AppEntry("2882303761517", "5461234", "key");
    final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
    final RoleUploadCallback callback = new RoleUploadCallback() {
        public void onSuccess() { results.add(200); }
        public void onFailure(int code) { results.add(code); }
    };
    FakeServer server;
    RoleUploadManager manager = RoleUploadManager.getInstance();

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), entry);
        server = new FakeServer();
        manager.resetFirstUpload();
    }

    @After
    public void tearDown() {
        manager.handler.removeMessages(1);
        server.stop();
    }

    Integer upload(String code, RoleInfo role) throws InterruptedException {
        server.answers.put("/role/upload", FakeServer.sealed("{\"retCode\":" + code + "}"));
        manager.resetFirstUpload();
        manager.uploadRole(role, callback, entry);
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void uploadReachesTheServerAndCallsBack() throws Exception {
        assertEquals(Integer.valueOf(200), upload("200", new RoleInfo("r1", "Hero", "10", "s1", "Server 1")));
        String sent = FakeServer.opened(server.next("/role/upload"));
        assertTrue(sent, sent.contains("devAppId=5461234&roleId=r1&roleName=Hero&roleLevel=10"));
    }

    @Test
    public void failureCodes() throws Exception {
        RoleInfo role = new RoleInfo("r1", "Hero", "10", "s1", "Server 1");
        assertEquals(Integer.valueOf(-122), upload("500", role));
        assertEquals("no retCode in the answer: 0", Integer.valueOf(-124), upload("null", role));
        server.server.stop(0);
        assertEquals("server down: 0", Integer.valueOf(-124), upload("200", role));
    }

    @Test
    public void callWhileQueuedOnlyRefreshesTheRole() throws Exception {
        upload("200", new RoleInfo("r1", "A", "1", "s1", "S"));
        server.next("/role/upload");
        manager.uploadRole(new RoleInfo("r2", "B", "2", "s1", "S"), callback, entry);
        assertTrue("the second upload waits five minutes", manager.handler.hasMessages(1));
        RoleInfo third = new RoleInfo("r3", "C", "3", "s1", "S");
        manager.uploadRole(third, callback, entry);
        assertSame(third, RoleUploadManager.getRoleInfo());
        manager.handler.removeMessages(1);
        assertFalse("only one upload was queued", manager.handler.hasMessages(1));
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void missingAppEntrySkipsTheUpload() throws Exception {
        manager.uploadRole(new RoleInfo("r1", "A", "1", "s1", "S"), callback, null);
        CountDownLatch done = new CountDownLatch(1);
        manager.handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(server.requests.isEmpty());
        assertTrue(results.isEmpty());
    }
}
