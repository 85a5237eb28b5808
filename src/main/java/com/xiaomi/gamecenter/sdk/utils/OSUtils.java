/*
 * getRom runs detect once under double-checked locking and caches the resulting constant. detect
 * reads one system property and then a second, and returns the constant for the first one that is
 * non-empty after writing its version fields. ROM.Other keeps -1 and null.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.text.TextUtils;

import util.SystemProperties;

/**
 * 识别设备的 ROM（MIUI、ColorOS 或其他）及其版本，结果在首次调用时读系统属性得出。
 */
public class OSUtils {
    public static volatile ROM rom;

    public enum ROM {
        MIUI,
        ColorOS,
        Other;

        /** 主版本号，例如 "V12" 为 12；读不到为 -1 */
        public int baseVersion = -1;
        /** 完整版本串，读不到为 null */
        public String version;

        public int getBaseVersion() {
            return baseVersion;
        }

        public String getVersion() {
            return version;
        }
    }

    public static ROM getRom() {
        if (rom == null) {
            synchronized (OSUtils.class) {
                if (rom == null) {
                    rom = detect();
                }
            }
        }
        return rom;
    }

    static ROM detect() {
        String miui = SystemProperties.get("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miui)) {
            ROM r = ROM.MIUI;
            r.baseVersion = parseBaseVersion(miui);
            // For this ROM the full version comes from a separate property, not from the name
            // property.
            r.version = SystemProperties.get("ro.build.version.incremental");
            return r;
        }
        String color = SystemProperties.get("ro.build.version.opporom");
        if (!TextUtils.isEmpty(color)) {
            ROM r = ROM.ColorOS;
            r.baseVersion = parseBaseVersion(color);
            // Here the full version string is the property value itself.
            r.version = color;
            return r;
        }
        return ROM.Other;
    }

    /** 取版本串里第一段数字，例如 "V12" 为 12、"V7.1" 为 7；没有数字为 -1 */
    static int parseBaseVersion(String s) {
        // For example, with "V7.1" the index i skips 'V' and stops at 1, j stops at '.' at index
        // 2, and "7" is parsed. A digit run too long for int makes parseInt throw
        // NumberFormatException.
        int i = 0;
        while (i < s.length() && !Character.isDigit(s.charAt(i))) {
            i++;
        }
        int j = i;
        while (j < s.length() && Character.isDigit(s.charAt(j))) {
            j++;
        }
        return i == j ? -1 : Integer.parseInt(s.substring(i, j));
    }
}
