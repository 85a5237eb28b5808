/*
 * Both checks ask the package manager on every call. The answer therefore follows installs and
 * removals while the app runs.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

/**
 * 选择登录与支付的方式：装有游戏服务应用时走游戏服务，否则走本地登录页。
 * 启动（SdkConfig.init）之前 context 为空，两种都不是。
 */
public class SdkAccountAdapter {
    public volatile Context context;

    public boolean isServiceLogin() {
        return context != null && SdkConfig.checkService(context);
    }

    public boolean isLocalLogin() {
        return context != null && !SdkConfig.checkService(context);
    }
}
