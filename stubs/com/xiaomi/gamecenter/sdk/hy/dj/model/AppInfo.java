// Stand-in for the payment SDK's app info value type (app id, app key, pay channels).
package com.xiaomi.gamecenter.sdk.hy.dj.model;

public class AppInfo {
    private final String appId;
    private final String appKey;
    private final String[] channels;

    public AppInfo(String appId, String appKey, String[] channels) {
        this.appId = appId;
        this.appKey = appKey;
        this.channels = channels;
    }

    public String a() {
        return appId;
    }

    public String b() {
        return appKey;
    }

    public String[] e() {
        return channels;
    }
}
