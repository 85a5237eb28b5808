/*
 * Reads an Android system property through reflection on every call, looking up get(String,
 * String) and passing "" as its default value.
 */
package util;

import java.lang.reflect.Method;

import log.Logger;

/**
 * 读系统属性（反射 android.os.SystemProperties.get）。未设置或读不到时为 ""。
 */
public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // The method is static, so invoke takes null as its receiver.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            Logger.warn("SystemProperties", "get " + key + " failed: " + e);
            return "";
        }
    }
}
