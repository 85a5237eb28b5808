package app.tracker;

/**
 * Supplies the common request parameters (ua, ver, imei) that every stats request carries.
 */
public interface ParamProvider {
    String getValue(String key);
}
