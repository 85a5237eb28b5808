/*
 * Checks the stats JSON that StatInfoBuilder.buildPayload builds from SdkConfig, SessionTracker,
 * DeviceInfo and the static OSUtils.rom. Top-level fields come from the AppEntry, the package and
 * the tracked user id. The oaid is Base64-encoded twice. A nested statInfo object carries the
 * session id, user agent and an "os" string joined with "|" from the ROM name and whichever
 * version parts are set.
 */
package app.device.info;

import static org.junit.Assert.*;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppEntry;
import app.crypto.Base64Encoder;
import app.login.DeviceInfo;
import app.login.SessionTracker;

@RunWith(RobolectricTestRunner.class)
public class StatInfoBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both are static, so they are reset here to keep a ROM or user id from leaking into later
        // tests.
        OSUtils.rom = null;
        SessionTracker.setUserId(0);
    }

    @Test
    public void buildsPayloadFromEntryDeviceAndSession() throws Exception {
        // The second AppEntry argument is what appears as devAppId (123).
        SdkConfig.init(context, new AppEntry("2882303761517", "123", "key"));
        SessionTracker.setUserId(42);
        DeviceInfo.oaid = "oaid-1";

        JSONObject payload = new JSONObject(StatInfoBuilder.buildPayload(context));
        assertEquals(123L, payload.getLong("devAppId"));
        assertEquals(context.getPackageName(), payload.getString("gamePackageName"));
        assertEquals(42L, payload.getLong("fuid"));
        // A null channel shows up as "" at the top level but is left out of statInfo, as the cid
        // check below shows.
        assertEquals("", payload.getString("channel"));
        String once = new String(Base64Encoder.decode(payload.getString("oaid")));
        assertEquals("oaid-1", new String(Base64Encoder.decode(once))); // encoded twice
        JSONObject stat = payload.getJSONObject("statInfo");
        assertEquals("42", stat.getString("fuid"));
        assertEquals(SessionTracker.getSessionId(), stat.getString("sessionId"));
        assertEquals(DeviceInfo.userAgent, stat.getString("ua"));
        assertFalse(stat.has("cid")); // a null channel is dropped
    }

    @Test
    public void osStringJoinsPresentParts() throws Exception {
        SdkConfig.init(context, new AppEntry("2882303761517", "123", "key"));
        // Mutates a shared enum constant; the finally block puts back -1 and null, the values the
        // tests treat as unset.
        OSUtils.ROM rom = OSUtils.ROM.ColorOS;
        OSUtils.rom = rom;
        try {
            // Traced: baseVersion 7 with version null gives "ColorOS|7"; -1 with "V7.1" gives
            // "ColorOS|V7.1"; both set gives "ColorOS|7|V7.1".
            rom.baseVersion = 7;
            rom.version = null;
            assertEquals("ColorOS|7", os());
            rom.baseVersion = -1;
            rom.version = "V7.1";
            assertEquals("ColorOS|V7.1", os());
            rom.baseVersion = 7;
            assertEquals("ColorOS|7|V7.1", os());
        } finally {
            rom.baseVersion = -1;
            rom.version = null;
        }
    }

    /**
     * Rebuilds the whole payload each time, so the mutated ROM fields are read fresh.
     */
    private String os() throws Exception {
        return new JSONObject(StatInfoBuilder.buildPayload(context)).getJSONObject("statInfo").getString("os");
    }
}
