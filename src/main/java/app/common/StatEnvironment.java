package app.common;

import app.login.DeviceInfo;
import app.report.ReportManager;
import config.SdkConfig;

/**
 * The device id and SDK version that each event log line carries.
 */
public class StatEnvironment {

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId(ReportManager.context);
    }

    public static String getSdkVersion() {
        return SdkConfig.SDK_VERSION_TAG;
    }
}
