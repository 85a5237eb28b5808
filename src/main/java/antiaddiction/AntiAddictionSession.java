/*
 * A lazily created singleton that owns the heartbeat Reporter and ties it to app lifecycle events.
 * init must run first. Until then, reporter is null, and start, stop and the foreground and
 * background callbacks only flip HeartBeatReporter.reportSwitch. Going to the foreground starts
 * reporting for the package, and going to the background stops it with offline false. startReport
 * and stopReport also set the global switch.
 */
package antiaddiction;

import android.app.Activity;
import android.content.Context;

import app.heartbeat.HeartBeatReporter;
import app.heartbeat.Reporter;
import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.LifecycleListener;
import config.AntiConfig;
import log.Logger;

/**
 * 防沉迷会话：持有心跳上报器，应用回到前台时开始上报、退到后台时停止；
 * 新账号登录时结束上一个账号的上报，由 AntiAddictionManager.check 按新账号重新决定。
 */
public class AntiAddictionSession implements LifecycleListener {
    public static final String TAG = "AntiAddictionSession";
    /**
     * Double-checked locking: volatile makes sure other threads see a fully built instance.
     */
    private static volatile AntiAddictionSession instance;
    /**
     * Null until init runs; every use checks for this.
     */
    public Reporter reporter;

    public static AntiAddictionSession getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionSession.class) {
                if (instance == null) {
                    instance = new AntiAddictionSession();
                }
            }
        }
        return instance;
    }

    /** 启动时调用（在 ActivityLifecycleTracker.register 之后）：建立心跳上报器并监听前后台 */
    public void init(Context context) {
        this.reporter = new HeartBeatReporter(context);
        ActivityLifecycleTracker.getInstance().addListener(this);
    }

    /** 打开上报开关并为该包开始上报 */
    public void startReport(String packageName) {
        HeartBeatReporter.reportSwitch = true;
        if (reporter != null) {
            reporter.startReport(packageName);
        }
    }

    /** 停止上报（有成功上报时先发下线心跳）并关闭上报开关 */
    public void stopReport() {
        if (reporter != null) {
            reporter.stopReport(false);
        }
        HeartBeatReporter.reportSwitch = false;
    }

    /** 新账号登录：结束上一个账号的上报并清掉它的登录信息 */
    public void onLogin() {
        Logger.info(TAG, "new login, stop the previous account's heartbeat");
        stopReport();
        // Clearing the login info makes AntiAddictionManager.check find none and return, until the
        // new account's info is saved.
        AntiConfig.getInstance().setLoginInfo(null);
    }

    @Override
    public void onForeground(String packageName) {
        if (reporter != null) {
            reporter.startReport(packageName);
        }
    }

    @Override
    public void onBackground(String packageName) {
        // Stopping here leaves reportSwitch as it was, unlike stopReport.
        if (reporter != null) {
            reporter.stopReport(false);
        }
    }

    /**
     * The remaining lifecycle callbacks do nothing in this class.
     */
    @Override
    public void onAllActivitiesDestroyed() {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }
}
