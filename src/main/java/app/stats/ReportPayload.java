package app.stats;

/**
 * The extra part of a stats report that the callers fill after building it.
 */
public class ReportPayload {
    public String extraData;
    public String deviceInfo;
    public String packageName;
    public String extraJson;
    public String debugFlag;
}
