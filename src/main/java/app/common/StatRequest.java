package app.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as written to the trace log line: its type, source, count, device and SDK version.
 */
public class StatRequest {
    public String eventType;
    public String source;
    public int count;
    public String deviceId;
    public String sdkVersion;

    public StatRequest(String eventType, String source, int count, String deviceId, String sdkVersion) {
        this.eventType = eventType;
        this.source = source;
        this.count = count;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", eventType);
            json.put("source", source);
            json.put("count", count);
            json.put("deviceId", deviceId);
            json.put("sdkVersion", sdkVersion);
        } catch (JSONException e) {
            // keys are fixed strings and values are never NaN, so put cannot fail
        }
        return json;
    }
}
