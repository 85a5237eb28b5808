/*
 * Keeps app identity values (app id, app key, channel, version code, extra data) and the session
 * time in static fields, then builds and sends reports from them. The first init call starts the
 * Tracker with a ParamProvider and creates the single instance. Every init call overwrites the
 * identity fields, so reports carry null values until init has run. reportAsync and reportEvent
 * give an inner Runnable to the background executor, which fills an EventReport from the statics
 * and DeviceInfo and sends it. reportDeviceInfo sends a DeviceReport on the calling thread, and
 * reportStatus goes through ReportManager instead.
 */
package app.crypto;

import android.content.Context;
import android.text.TextUtils;

import app.login.DeviceInfo;
import app.report.ReportEvent;
import app.report.ReportManager;
import app.concurrent.AppExecutors;
import app.stats.DeviceReport;
import app.stats.EventReport;
import app.stats.ReportPayload;

import com.xiaomi.gamecenter.reportsdk.ReportType;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.UUID;

import app.tracker.ParamProvider;
import app.tracker.Tracker;

import config.EnvConfig;
import app.config.SessionConfig;

import org.json.JSONObject;

public class StatsReporter {
    /**
     * Passed to every PatchProxy.proxy call in this class; each method body runs only when that
     * call reports isSupported as false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once by the first init call; getInstance returns null before then.
     */
    public static StatsReporter instance;

    /**
     * The only per-instance state. Tasks reach it through getContext(StatsReporter.this), so it is
     * the context given to the first init call, not the application context given to the Tracker.
     */
    public Context context;
    public static String appKey;
    public static String appId;
    public static String channelId;
    public static String appVersionCode;
    public static String sessionTime;
    public static String extraData;
    /**
     * Static, yet the constructor replaces it with a new random hash, so a value set through
     * setDeviceUuid before the first init call is lost.
     */
    public static String deviceUuid;

    /**
     * Background job behind reportAsync. It sets the code, app id, session time and client id
     * whether or not they are empty, and adds no report type, version code or device-info JSON,
     * unlike EventReportTask.
     */
    public class AsyncReportTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        final int code;
        final String value;

        public AsyncReportTask(int code, String value) {
            this.code = code;
            this.value = value;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1911, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // When ReportManager.ensureInitialized returns true, the task ends before any report
            // is built.
            if (ReportManager.ensureInitialized()) {
                return;
            }
            // Any Exception while building or sending is caught and dropped, so a failed report
            // ends silently and reportAsync's caller never learns of it.
            try {
                EventReport eventReport = new EventReport(StatsReporter.getContext(StatsReporter.this));
                eventReport.setAppId(StatsReporter.getAppId());
                // The code is sent as decimal text; 200 becomes "200".
                eventReport.setCode("" + this.code);
                eventReport.setAppKey(StatsReporter.getAppKey());
                eventReport.setSessionTime(StatsReporter.getSessionTime());
                eventReport.setDeviceId(DeviceInfo.getDeviceId(StatsReporter.getContext(StatsReporter.this)));
                eventReport.setClientDeviceId(DeviceInfo.getDeviceId(StatsReporter.getContext(StatsReporter.this)));
                eventReport.setClientId(DeviceInfo.clientId);
                eventReport.channelId = StatsReporter.getChannelId();
                eventReport.deviceUuid = StatsReporter.getDeviceUuid();
                // DeviceInfo.deviceKey is used only when the new report did not already fill in
                // its own device key.
                if (TextUtils.isEmpty(eventReport.deviceKey)) {
                    eventReport.deviceKey = DeviceInfo.deviceKey;
                }
                // The operator name is attached only when DeviceInfo has an operator code.
                if (!TextUtils.isEmpty(DeviceInfo.getOperatorCode())) {
                    eventReport.setOperator(DeviceInfo.getOperatorName());
                }
                eventReport.setValue(this.value);
                ReportPayload payload = eventReport.getPayload();
                // When the report has no payload, the extra data is not sent.
                if (payload != null) {
                    payload.extraData = StatsReporter.getExtraData();
                }
                eventReport.send();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Background job behind reportEvent and reportLogin. Unlike AsyncReportTask, it sets optional
     * fields only when they are non-empty, falls back to LOGIN for a null type, treats code -1 as
     * "no code", and adds the version code, device-info JSON, package name and extraJson.
     */
    public class EventReportTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        final ReportType type;
        final int code;
        final String extraJson;
        final String value;

        public EventReportTask(ReportType reportType, int code, String value, String extraJson) {
            this.type = reportType;
            this.code = code;
            this.value = value;
            this.extraJson = extraJson;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1912, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (ReportManager.ensureInitialized()) {
                return;
            }
            try {
                EventReport eventReport = new EventReport(StatsReporter.getContext(StatsReporter.this));
                eventReport.setAppKey(StatsReporter.getAppKey());
                // An empty value is left unset rather than sent as empty text.
                if (!TextUtils.isEmpty(this.value)) {
                    eventReport.setValue(this.value);
                }
                eventReport.channelId = StatsReporter.getChannelId();
                if (TextUtils.isEmpty(eventReport.deviceKey)) {
                    eventReport.deviceKey = DeviceInfo.deviceKey;
                }
                if (!TextUtils.isEmpty(StatsReporter.getAppId())) {
                    eventReport.setAppId(StatsReporter.getAppId());
                }
                if (!TextUtils.isEmpty(StatsReporter.getSessionTime())) {
                    eventReport.setSessionTime(StatsReporter.getSessionTime());
                }
                String deviceId = DeviceInfo.getDeviceId(StatsReporter.getContext(StatsReporter.this));
                eventReport.setDeviceId(deviceId);
                eventReport.setClientDeviceId(deviceId);
                ReportType reportType = this.type;
                // A null type is reported as LOGIN.
                if (reportType == null) {
                    reportType = ReportType.LOGIN;
                }
                eventReport.setReportType(reportType);
                String clientId = DeviceInfo.clientId;
                if (!TextUtils.isEmpty(clientId)) {
                    eventReport.setClientId(clientId);
                }
                if (!TextUtils.isEmpty(DeviceInfo.getOperatorCode())) {
                    eventReport.setOperator(DeviceInfo.getOperatorName());
                }
                // -1 means "no code": reportEvent(type, -1, v, null) sends no code field, while 0
                // is sent as "0".
                if (this.code != -1) {
                    eventReport.setCode("" + this.code);
                }
                eventReport.deviceUuid = StatsReporter.getDeviceUuid();
                eventReport.appVersionCode = StatsReporter.getAppVersionCode();
                ReportPayload payload = eventReport.getPayload();
                if (payload != null) {
                    // The session time serves as the "mid" entry of the device-info JSON; when
                    // neither an IMEI nor a session time is present, getDeviceInfo yields null and
                    // deviceInfo is left unset.
                    String deviceInfo = StatsReporter.getDeviceInfo(StatsReporter.getSessionTime());
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        payload.deviceInfo = deviceInfo;
                    }
                    payload.packageName = StatsReporter.getContext(StatsReporter.this).getPackageName();
                    payload.extraData = StatsReporter.getExtraData();
                }
                // extraJson is attached only when a payload exists and the text is non-empty.
                if (payload != null && !TextUtils.isEmpty(this.extraJson)) {
                    payload.extraJson = this.extraJson;
                }
                eventReport.send();
            } catch (Exception e) {
            }
        }
    }

    public StatsReporter(Context context) {
        this.context = context;
        // Hashes the bytes of a new random UUID string; every construction replaces the shared
        // static value.
        deviceUuid = HashUtil.hash(UUID.randomUUID().toString().getBytes());
    }

    public static Context getContext(StatsReporter statsReporter) {
        return statsReporter.context;
    }

    public static String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Null or empty input is replaced by a new random hash. The stored value is returned, so
     * callers learn the identifier that was actually used.
     */
    public static String setDeviceUuid(String uuid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uuid}, null, changeQuickRedirect, true, 1902, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = HashUtil.hash(UUID.randomUUID().toString().getBytes());
        }
        deviceUuid = uuid;
        return uuid;
    }

    public static StatsReporter getInstance() {
        return instance;
    }

    /**
     * Tracker setup and instance creation happen only on the first call. Later calls only
     * overwrite the static identity fields, and the context passed on later calls is ignored.
     */
    public static void init(Context context, String appIdValue, String appKeyValue, String channelIdValue, int versionCode, String extraDataValue) {
        if (PatchProxy.proxy(new Object[]{context, appIdValue, appKeyValue, channelIdValue, new Integer(versionCode), extraDataValue}, null, changeQuickRedirect, true, 1901, new Class[]{Context.class, String.class, String.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (instance == null) {
            Tracker.init(context.getApplicationContext(), true, new ParamProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public String getValue(String key) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 1910, new Class[]{String.class}, String.class);
                    if (proxy.isSupported) {
                        return (String) proxy.result;
                    }
                    // Supplies three keys to the Tracker: "ua", "ver" (the DeviceInfo version as
                    // text) and "imei". Any other key yields an empty string, and a null key
                    // throws NullPointerException at the switch.
                    switch (key) {
                        case "ua":
                            return DeviceInfo.userAgent;
                        case "ver":
                            return String.valueOf(DeviceInfo.version);
                        case "imei":
                            return DeviceInfo.imei;
                        default:
                            return "";
                    }
                }
            });
            // The environment is set before start, so the Tracker starts with it already in place.
            Tracker.getInstance().setEnvironment(EnvConfig.getEnvironment());
            Tracker.getInstance().start();
            instance = new StatsReporter(context);
        }
        appId = appIdValue;
        appKey = appKeyValue;
        channelId = channelIdValue;
        // The version code is kept as decimal text; 105 is stored as "105".
        appVersionCode = String.valueOf(versionCode);
        extraData = extraDataValue;
    }

    public static void setSessionTime(String time) {
        if (PatchProxy.proxy(new Object[]{time}, null, changeQuickRedirect, true, 1900, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        sessionTime = time;
        // The field is assigned before parsing, so non-numeric or null text throws
        // NumberFormatException after sessionTime has already changed but before SessionConfig is
        // updated.
        SessionConfig.setSessionTime(Long.parseLong(time));
    }

    public static String getDeviceInfo(String mid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mid}, null, changeQuickRedirect, true, 1909, new Class[]{String.class}, String.class);
        // Delegates to buildDeviceInfoJson unless PatchProxy supplies the result.
        return proxy.isSupported ? (String) proxy.result : buildDeviceInfoJson(mid);
    }

    public static String getDeviceUuidValue() {
        return deviceUuid;
    }

    public void reportAsync(int code, String value) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), value}, this, changeQuickRedirect, false, 1904, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns at once. The task reads the static fields when it runs, so values changed
        // between this call and the run are the ones sent.
        AppExecutors.getInstance().getBackgroundExecutor().execute(new AsyncReportTask(code, value));
    }

    /**
     * Runs on the calling thread, with no executor and no ReportManager.ensureInitialized check,
     * unlike the two Runnable tasks.
     */
    public void reportDeviceInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1905, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            DeviceReport deviceReport = new DeviceReport(getContext(this));
            deviceReport.setAppId(appId);
            deviceReport.channelId = channelId;
            deviceReport.setDeviceId(DeviceInfo.getDeviceId(getContext(this)));
            deviceReport.setClientDeviceId(DeviceInfo.getDeviceId(getContext(this)));
            deviceReport.setAppKey(appKey);
            if (TextUtils.isEmpty(deviceReport.deviceKey)) {
                deviceReport.deviceKey = DeviceInfo.deviceKey;
            }
            if (!TextUtils.isEmpty(DeviceInfo.getOperatorCode())) {
                deviceReport.setOperator(DeviceInfo.getOperatorName());
            }
            deviceReport.setClientId(DeviceInfo.clientId);
            ReportPayload payload = deviceReport.getPayload();
            if (payload != null) {
                payload.extraData = extraData;
                // The debug flag is sent as "1" or "0" from DeviceInfo.isDebug.
                payload.debugFlag = DeviceInfo.isDebug ? "1" : "0";
            }
            deviceReport.send();
        } catch (Exception e) {
        }
    }

    public void reportEvent(ReportType reportType, int code, String value, String extraJson) {
        if (PatchProxy.proxy(new Object[]{reportType, new Integer(code), value, extraJson}, this, changeQuickRedirect, false, 1907, new Class[]{ReportType.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Work moves to the background executor; a null type is turned into LOGIN only when the
        // task runs.
        AppExecutors.getInstance().getBackgroundExecutor().execute(new EventReportTask(reportType, code, value, extraJson));
    }

    public void reportLogin(int code, String value) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), value}, this, changeQuickRedirect, false, 1906, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes no extraJson, so only the code and value differ between login reports.
        reportEvent(ReportType.LOGIN, code, value, null);
    }

    public void reportStatus(int num) {
        if (PatchProxy.proxy(new Object[]{new Integer(num)}, this, changeQuickRedirect, false, 1903, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Bypasses EventReport entirely: a ReportEvent carrying only the number goes straight to
        // ReportManager.
        ReportEvent.Builder builder = new ReportEvent.Builder();
        builder.setNum(num);
        ReportManager.reportEvent(builder.build());
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getExtraData() {
        return extraData;
    }

    public static String getSessionTime() {
        return sessionTime;
    }

    public static String getSessionTimeRaw() {
        return sessionTime;
    }

    /**
     * Builds a JSON object holding at most two keys: "imei" from DeviceInfo and "mid" from the
     * argument, each added only when non-empty. For example, imei "x" with mid "42" gives an
     * object with both keys. When both are empty the result is null rather than "{}".
     */
    public static String buildDeviceInfoJson(String mid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{mid}, null, changeQuickRedirect, true, 1908, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            JSONObject json = new JSONObject();
            String imei = DeviceInfo.imei;
            if (!TextUtils.isEmpty(imei)) {
                json.put("imei", imei);
            }
            if (!TextUtils.isEmpty(mid)) {
                json.put("mid", mid);
            }
            return json.length() > 0 ? new String(json.toString().getBytes()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
