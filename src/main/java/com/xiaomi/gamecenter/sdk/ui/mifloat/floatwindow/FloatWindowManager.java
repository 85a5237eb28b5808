/*
 * Lazily created singleton that records the last login outcome in a volatile flag. The success and
 * failure callbacks only set the flag and log; the success log also shows
 * ActionRouter.floatWindowState.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import floating.ActionRouter;
import log.Logger;

/**
 * 悬浮窗跟随登录结果：登录成功后可以显示，登录失败后不显示。
 */
public class FloatWindowManager {
    public static final String TAG = "FloatWindowManager";
    public static volatile FloatWindowManager instance;

    public volatile boolean loggedIn;

    public static FloatWindowManager getInstance() {
        // Double-checked locking on a volatile field, so every caller gets the same instance.
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void onLoginSucceeded() {
        loggedIn = true;
        Logger.info(TAG, "login succeeded, float window state " + ActionRouter.floatWindowState);
    }

    public void onLoginFailed() {
        loggedIn = false;
        Logger.info(TAG, "login failed, float window hidden");
    }
}
