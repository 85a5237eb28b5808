/*
 * Wraps one OneTrack tracker for reporting: initConfig creates and configures the tracker and
 * caches the app id, jar version, SDK version name and game version code, then init sends those as
 * common properties and registers a provider that adds the current fuid and track id to each
 * event. initConfig must run before init, because init, track and getOaid do nothing or return
 * empty while the tracker field is null. Most methods first ask PatchProxy and, when it reports
 * isSupported, return its result instead of running their own body.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OnMainThreadException;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

import config.EnvConfig;
import log.Logger;
import app.common.SystemInfo;
import app.login.DeviceInfo;

public class OneTrackManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = (Logger.TAG_PREFIX + ".OneTrackManager");
    /**
     * These defaults stay until initConfig overwrites them, and setCommonProperties reads them
     * once when it runs.
     */
    public String appId = "";
    public int gameVersion = 0;
    /**
     * Stays empty when the SDK version name is empty, and is then sent as an empty game_sdk_ver.
     */
    public String gameSdkVer = "";
    /**
     * Null until initConfig runs; getOaid, track, setCommonProperties and setDynamicProperties
     * each check for null before using it.
     */
    public OneTrack oneTrack;
    public String sdkJarVersion = "";
    /**
     * trackId and fuid are read by the dynamic property provider at each event, so setTrackId and
     * setFuid affect later events without registering anything again.
     */
    public String trackId = "";
    public String fuid = "";

    /**
     * The instance is created when Holder is first initialised, which the JVM does once under a
     * lock, so concurrent first calls share one object.
     */
    public static class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final OneTrackManager instance = new OneTrackManager();

        public static OneTrackManager getInstance() {
            return instance;
        }
    }

    public static OneTrackManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1080, new Class[0],
                OneTrackManager.class);
        return proxy.isSupported ? (OneTrackManager) proxy.result : Holder.getInstance();
    }

    public OneTrackManager() {
    }

    /**
     * Creates the tracker and caches the values that setCommonProperties later sends; call it
     * before init.
     */
    public void initConfig(Context context, String appId, String sdkJarVersion) {
        if (PatchProxy.proxy(new Object[]{context, appId, sdkJarVersion}, this, changeQuickRedirect, false, 1081,
                new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.warn("checkSdkConfig", "MiGameEnhance:" + DeviceInfo.miGameEnhance);
        // Without MiGameEnhance, OneTrack runs in basic mode
        if (!DeviceInfo.miGameEnhance) {
            OneTrack.setGlobalBasicModeEnable(true);
        }
        // Builds an SDK-mode, non-international configuration with the tracker's exception catcher
        // off and a custom privacy policy, whose acceptance is set on the new instance right after
        // it is created.
        Configuration configuration = new Configuration.Builder().setAppId("YOUR_ONETRACK_APP_ID").setMode(OneTrack.Mode.SDK).setInternational(false).setExceptionCatcherEnable(false).setUseCustomPrivacyPolicy(
                true).build();
        this.oneTrack = OneTrack.createInstance(context.getApplicationContext(), configuration);
        this.oneTrack.setCustomPrivacyPolicyAccepted(true);
        // Global switches: tracking on, test mode off, and debug mode following
        // EnvConfig.isDebug().
        OneTrack.setDisable(false);
        OneTrack.setTestMode(false);
        if (EnvConfig.isDebug()) {
            OneTrack.setDebugMode(true);
        } else {
            OneTrack.setDebugMode(false);
        }
        this.appId = appId;
        this.sdkJarVersion = sdkJarVersion;
        String sdkVersionName = DeviceInfo.getSdkVersionName(context);
        // A version name n becomes SDK_TY_n; an empty or null name leaves gameSdkVer as the empty
        // string.
        if (!TextUtils.isEmpty(sdkVersionName)) {
            this.gameSdkVer = "SDK_TY_" + sdkVersionName;
        }
        this.gameVersion = DeviceInfo.getVersionCode(context);
    }

    /**
     * Both steps do nothing if initConfig has not yet created the tracker; calling init again
     * reads the cached and device values afresh.
     */
    public void init(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1082, new Class[]{Context.class},
                Void.TYPE).isSupported) {
            setCommonProperties(context);
            setDynamicProperties();
        }
    }

    /**
     * Returns the empty string while the tracker is null; otherwise an OnMainThreadException from
     * the tracker's getOAID passes straight to the caller.
     */
    public String getOaid(Context context) throws OnMainThreadException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1083,
                new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        OneTrack tracker = this.oneTrack;
        return tracker == null ? "" : tracker.getOAID(context);
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Logs the event at debug level, then hands the same fields map to the tracker unchanged, so
     * values skipped in the log because they are null are still passed on.
     */
    public void track(String action, HashMap<String, Object> fields) {
        // Before initConfig creates the tracker the event is dropped without logging.
        if (PatchProxy.proxy(new Object[]{action, fields}, this, changeQuickRedirect, false, 1084, new Class[]{String.class, HashMap.class}, Void.TYPE).isSupported || this.oneTrack == null) {
            return;
        }
        // Logging has its own try so that an exception while building the text, such as one thrown
        // by a value's toString, still lets the event be tracked below.
        try {
            // For action EVENT_PAY and fields {order_id=A1, num=null} the log text is
            // event=EVENT_PAY,order_id=A1, with a trailing comma; key order follows HashMap
            // iteration.
            StringBuilder sb = new StringBuilder();
            sb.append("event=");
            sb.append(action);
            sb.append(",");
            if (fields != null) {
                for (Object key : fields.keySet()) {
                    Object value = fields.get(key);
                    if (value != null) {
                        sb.append(key);
                        sb.append("=");
                        sb.append(value);
                        sb.append(",");
                    }
                }
            }
            Logger.debug(TAG, sb.toString());
        } catch (Exception unused) {
        }
        this.oneTrack.track(action, fields);
    }

    /**
     * Sends a snapshot of the cached values and device lookups; later changes to appId or the
     * versions reach the tracker only through another call.
     */
    public void setCommonProperties(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1085, new Class[]{Context.class},
                Void.TYPE).isSupported && this.oneTrack != null) {
            HashMap properties = new HashMap();
            // Any Throwable from the DeviceInfo or SystemInfo lookups is swallowed before
            // setCommonProperty runs, so one failing lookup means this call sets no common
            // properties.
            try {
                properties.put("cid", DeviceInfo.getChannel(context));
                properties.put("carrier", "unknown");
                properties.put("dev_appid", this.appId);
                properties.put("ua", DeviceInfo.userAgent);
                properties.put("sdk_jar_version", this.sdkJarVersion);
                properties.put("game_sdk_ver", this.gameSdkVer);
                properties.put("game_version", this.gameVersion);
                properties.put("gc_ram", SystemInfo.getRam(context));
                properties.put("gc_rom", SystemInfo.getRom());
                properties.put("android_uid", android.os.Process.myUid());
                this.oneTrack.setCommonProperty(properties);
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Registers a provider that the tracker asks per event, so fuid and trackId are read at event
     * time rather than at registration.
     */
    public void setDynamicProperties() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1086, new Class[0], Void.TYPE).isSupported && this.oneTrack != null) {
            this.oneTrack.setDynamicCommonProperty(new OneTrack.ICommonPropertyProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Map<String, Object> getDynamicProperty(String eventName) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{eventName}, this, changeQuickRedirect, false, 1087, new Class[]{String.class}, Map.class);
                    if (proxy.isSupported) {
                        return (Map) proxy.result;
                    }
                    Logger.debug("addDynamicCommonProperty", "dynamic   eventName = " + eventName);
                    // The "onetrack_pa" event gets no dynamic properties
                    if ("onetrack_pa".equals(eventName)) {
                        return null;
                    }
                    // The fields are read through the outer instance on every call, so the latest
                    // setFuid and setTrackId values are attached; they are empty strings until
                    // set.
                    HashMap properties = new HashMap();
                    properties.put("fuid", OneTrackManager.this.fuid);
                    properties.put("track_id", OneTrackManager.this.trackId);
                    return properties;
                }
            });
        }
    }
}
