/*
 * Built by AntiConfig.init from app.login.DeviceInfo: deviceNo receives getDeviceId, ua receives
 * userAgent and unionId receives deviceKey, while the other fields keep their source names.
 */
package model;

/**
 * 防沉迷设备信息。
 */
public class DeviceInfo {
    public String imei;
    public String imsi;
    public String oaid;
    public String deviceNo;
    public String ua;
    public String unionId;

    public DeviceInfo(String imei, String imsi, String oaid, String deviceNo, String ua, String unionId) {
        this.imei = imei;
        this.imsi = imsi;
        this.oaid = oaid;
        this.deviceNo = deviceNo;
        this.ua = ua;
        this.unionId = unionId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getOaid() {
        return oaid;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getUa() {
        return ua;
    }

    public String getUnionId() {
        return unionId;
    }
}
