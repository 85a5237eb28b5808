/*
 * Calls SdkConfig.init once on the Robolectric application and checks which singletons it fills
 * in. It checks the app entry, the client id shared by DeviceInfo and ReportManager, the package
 * name in AntiConfig, and the context held by MiMsgManager and AppContainer. It also checks the
 * menu's entry, and that AntiAddictionSession is registered with ActivityLifecycleTracker.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.gamecenter.sdk.ui.brarozo.message.MiMsgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import antiaddiction.AntiAddictionSession;
import app.AppEntry;
import app.lifecycle.ActivityLifecycleTracker;
import app.login.DeviceInfo;
import app.menu.BraroZoMenuManager;
import app.report.OneTrackManager;
import app.report.ReportManager;
import config.AntiConfig;
import core.AppContainer;

/** The start on a test application. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    @Test
    public void startSetsTheLibraryGoing() {
        Application app = RuntimeEnvironment.getApplication();
        AppEntry entry = new AppEntry("2882303761517", "5461234", "key");
        // Clearing the flag first means the assertion below proves that this init call set it.
        SdkConfig.sdkReady = false;
        SdkConfig.init(app, entry);

        assertTrue(SdkConfig.sdkReady);
        assertSame(entry, SdkConfig.appInfo);
        // With no service app installed on the test device, the account adapter falls back to
        // local login.
        assertTrue("no service app: local login", SdkConfig.getInstance().getAccountAdapter().isLocalLogin());
        assertNotNull(DeviceInfo.clientId);
        assertEquals(app.getPackageName(), AntiConfig.getInstance().getPackageName());
        assertEquals(DeviceInfo.clientId, ReportManager.getClientId());
        // OneTrack takes the entry's first value, 2882303761517, as its appId.
        assertEquals("2882303761517", OneTrackManager.getInstance().appId);
        assertSame(app, MiMsgManager.getInstance().context);
        assertSame(app, AppContainer.getInstance().getContext());
        assertSame(entry, BraroZoMenuManager.getInstance().appEntry);
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        assertTrue(tracker.listeners.contains(AntiAddictionSession.getInstance()));
        assertNotNull(AntiAddictionSession.getInstance().reporter);
        // An activity built after init becomes the tracker's current one, which shows that init
        // registered the tracker for the application's activity events.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame("the tracker follows the application's activities", activity, tracker.getCurrentActivity());
    }
}
