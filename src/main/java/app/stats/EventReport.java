/*
 * A stats report built by setting its fields and payload, then posted by send. send copies each
 * non-empty field into a JSON object under its own key, with the report type as its enum name and
 * the payload parts added after. It then hands the object to the Tracker, which adds the common
 * parameters and posts it. Null or empty values are left out rather than sent as blanks.
 */
package app.stats;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.reportsdk.ReportType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.tracker.Tracker;

/**
 * One stats report: the callers set its fields and payload, send() posts it through the Tracker to
 * the stats server. Empty fields are left out of what is sent.
 */
public class EventReport {
    /**
     * Subclasses overwrite this in their constructor; DeviceReport, for example, sets "device".
     */
    public String kind = "event";
    public String appId;
    public String appKey;
    public String code;
    public String value;
    public String sessionTime;
    public String deviceId;
    public String clientDeviceId;
    public String clientId;
    /**
     * channelId, deviceUuid, deviceKey and appVersionCode have no setters and are assigned through
     * the fields.
     */
    public String channelId;
    public String deviceUuid;
    public String deviceKey;
    public String operator;
    public String appVersionCode;
    public ReportType reportType;
    /**
     * Created together with the report, so callers can fill it through getPayload without a null
     * check.
     */
    public ReportPayload payload = new ReportPayload();

    public EventReport(Context context) {
        // the report's own package name, kept unless a caller sets another
        payload.packageName = context.getPackageName();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSessionTime(String sessionTime) {
        this.sessionTime = sessionTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    /**
     * Returns the live payload, not a copy; changes made to it go out with the next send.
     */
    public ReportPayload getPayload() {
        return payload;
    }

    /** Returns whether the stats server accepted the report. */
    public boolean send() throws JSONException, IOException {
        JSONObject json = new JSONObject();
        put(json, "kind", kind);
        put(json, "appId", appId);
        put(json, "appKey", appKey);
        put(json, "code", code);
        put(json, "value", value);
        put(json, "sessionTime", sessionTime);
        put(json, "deviceId", deviceId);
        put(json, "clientDeviceId", clientDeviceId);
        put(json, "clientId", clientId);
        put(json, "channelId", channelId);
        put(json, "deviceUuid", deviceUuid);
        put(json, "deviceKey", deviceKey);
        put(json, "operator", operator);
        put(json, "appVersionCode", appVersionCode);
        // A null reportType yields null, so no "type" key is written.
        put(json, "type", reportType == null ? null : reportType.name());
        put(json, "extraData", payload.extraData);
        put(json, "deviceInfo", payload.deviceInfo);
        put(json, "packageName", payload.packageName);
        put(json, "extraJson", payload.extraJson);
        put(json, "debug", payload.debugFlag);
        // Tracker.init must have run first. The Tracker returns false while it is not started, so
        // false can mean "dropped" as well as "rejected".
        return Tracker.getInstance().send(json);
    }

    /**
     * TextUtils.isEmpty treats null and "" the same, so neither one adds the key.
     */
    private static void put(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }
}
