/*
 * Keeps process-wide SDK state in statics plus a lazily created singleton. init puts the
 * application context into the singleton, the account adapter and every subsystem, and it must run
 * before getClientInfo, login or payment use the context. The current account lives in AntiConfig
 * through AccountStore, so login success, resetLogin and anti-addiction all see the same value.
 * The login and payment flows set and clear loggingIn and paying, and clearPending resets both.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.PageLauncher;
import com.xiaomi.gamecenter.sdk.ui.brarozo.message.MiMsgManager;

import account.MiAccountInfo;
import antiaddiction.AntiAddictionSession;
import app.AppEntry;
import app.lifecycle.ActivityLifecycleTracker;
import app.login.DeviceInfo;
import app.login.LoginCallback;
import app.menu.BraroZoMenuManager;
import app.report.OneTrackManager;
import app.report.ReportManager;
import config.AntiConfig;
import config.AppConfig;
import core.AppContainer;
import floating.SdkSession;
import log.Logger;
import stats.PageEvent;

/**
 * SDK 的运行状态：游戏的 AppEntry、登录方式、当前账号、登录中/支付中标记，以及启动入口 {@link #init}。
 */
public class SdkConfig {
    public static final String TAG = "SdkConfig";
    /** 支付正在进行：前一次调用会给出结果，这一次不再回调 */
    public static final int CODE_ACTION_EXECUTED = -18006;

    public static volatile SdkConfig instance;
    /** 游戏的 AppEntry，由启动设置 */
    public static volatile AppEntry appInfo;
    public static volatile boolean sdkReady;
    public static volatile boolean isLoggedIn;
    /** 游戏是否显示跑马灯消息 */
    public static volatile boolean marqueeEnabled = true;
    /** 第三方登录的结果交给它，由 LoginHelper.startLogin 设为游戏的登录回调 */
    public static volatile LoginCallback loginListener;
    public static final Object loginLock = new Object();
    public static final String loginTag = "MiGameSDK.Login";

    /**
     * Application context; it stays null until init runs, and getClientInfo then sends a null
     * package name.
     */
    public Context context;
    public final SdkAccountAdapter accountAdapter = new SdkAccountAdapter();
    public final AccountStore accountStore = new AccountStore();
    public volatile boolean loggingIn;
    public volatile boolean paying;

    /**
     * 当前登录的账号。与防沉迷状态共用一份：存在 AntiConfig 里。
     */
    public static class AccountStore {
        public MiAccountInfo getAccount() {
            return AntiConfig.getInstance().getAccountInfo();
        }

        public void setAccount(MiAccountInfo account) {
            AntiConfig.getInstance().setAccountInfo(account);
        }
    }

    public static SdkConfig getInstance() {
        // Double-checked locking; the field is volatile so another thread never sees a partly
        // built instance.
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 启动：游戏在 Application.onCreate 里调用。
     */
    public static void init(Context context, AppEntry entry) {
        // Only the application context is kept, so these long-lived singletons hold on to no
        // Activity.
        Context app = context.getApplicationContext();
        SdkConfig sdk = getInstance();
        sdk.context = app;
        appInfo = entry;
        // Without this line the adapter's context stays null, and both isServiceLogin and
        // isLocalLogin return false.
        sdk.accountAdapter.context = app;
        // DeviceInfo.init comes before ReportManager.init, whose arguments read
        // DeviceInfo.clientId and DeviceInfo.getChannel.
        DeviceInfo.init(app);
        AntiConfig.getInstance().init(app);
        ReportManager.init(app, entry.getAppId(), DeviceInfo.clientId, app.getPackageName(), 2, DeviceInfo.getChannel(app));
        OneTrackManager.getInstance().initConfig(app, entry.getAppId(), config.SdkConfig.SDK_VERSION_TAG);
        // 前后台切换驱动防沉迷心跳：AntiAddictionSession 监听生命周期，前台开始上报、后台停止
        ActivityLifecycleTracker.getInstance().register(app);
        AntiAddictionSession.getInstance().init(app);
        MiMsgManager.getInstance().setContext(app);
        AppContainer.getInstance().context = app;
        BraroZoMenuManager.getInstance().init(app, entry);
        // sdkReady turns true only after every step above has returned. An exception in any step
        // leaves it false.
        sdkReady = true;
        Logger.info(TAG, "sdk ready, appId " + entry.getAppId());
    }

    /** 是否装有游戏服务应用 */
    public static boolean checkService(Context context) {
        try {
            // Flags 0 asks only for basic package info. The result is ignored; only whether the
            // lookup throws decides the answer.
            context.getPackageManager().getPackageInfo(DeviceInfo.SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMarqueeEnabled() {
        return marqueeEnabled;
    }

    public Context getContext() {
        return context;
    }

    public SdkAccountAdapter getAccountAdapter() {
        return accountAdapter;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** 交给游戏服务的客户端信息：游戏的 AppEntry、包名和 SDK 版本 */
    public Bundle getClientInfo() {
        Bundle bundle = new Bundle();
        // appInfo is static and stays null before init; putParcelable then stores null under the
        // key.
        bundle.putParcelable("appEntry", appInfo);
        bundle.putString("packageName", context == null ? null : context.getPackageName());
        bundle.putString("sdkVersion", config.SdkConfig.SDK_VERSION_TAG);
        return bundle;
    }

    /** 支付参数：客户端信息加当前账号的 uid 与 session */
    public Bundle getPayParams() {
        // Starts from the client info, so a payment carries the same appEntry, packageName and
        // sdkVersion keys. Without an account the uid and session keys are left out.
        Bundle bundle = getClientInfo();
        MiAccountInfo account = accountStore.getAccount();
        if (account != null) {
            bundle.putString("uid", account.getUid());
            bundle.putString("session", account.getSession());
        }
        return bundle;
    }

    /** 当前账号的 uid，没有账号为 "" */
    public String getMid() {
        MiAccountInfo account = accountStore.getAccount();
        return account == null ? "" : account.getUid();
    }

    /** 游戏服务上的平台账号 */
    public MiAccountInfo getPlatformAccount() {
        return SDKConnection.getLoginService().getPlatformAccount(getClientInfo());
    }

    /** 当前账号的服务属性：fuid 为 uid，serviceToken 为 session；没有账号为 null */
    public AppConfig getMilinkAccountProps() {
        MiAccountInfo account = accountStore.getAccount();
        // Long.parseLong throws NumberFormatException if the uid is not a decimal number within
        // long range.
        return account == null ? null : new AppConfig(Long.parseLong(account.getUid()), account.getSession());
    }

    /** 服务会话失效：清掉当前账号与会话信息，回到未登录 */
    public void resetLogin() {
        // Going through AccountStore also clears the account that AntiConfig uses for
        // anti-addiction.
        accountStore.setAccount(null);
        isLoggedIn = false;
        loggingIn = false;
        // The floating session is emptied too, so its info, config and callback from the lost
        // session are not reused.
        SdkSession session = SdkSession.getInstance();
        session.clearInfo();
        session.setConfig(null);
        session.setCallback(null);
    }

    /** 清掉进行中的登录、支付标记 */
    public void clearPending() {
        // Leaves isLoggedIn and the stored account as they are.
        loggingIn = false;
        paying = false;
    }

    /**
     * 处理支付服务的结果码；返回 true 表示已处理，调用方不再回调。
     * 只有“正在进行”(-18006) 被处理：前一次调用会给出结果，这里只提示。
     */
    public boolean handleResult(final Activity activity, int code) {
        // Every other code, success included, returns false, so the caller reports the result
        // itself.
        if (code != CODE_ACTION_EXECUTED) {
            return false;
        }
        // runOnUiThread lets a caller on any thread show the toast; on the UI thread it runs at
        // once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "操作正在进行中", Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }

    /**
     * 打开登录页做第三方登录（provider 为 "wechat"、"weibo"，null 由页面选择），结果交给 listener。
     */
    public void startThirdPartyLogin(Activity activity, final LoginCallback listener, String provider) {
        // loggingIn stays true until the page returns a result, and it is cleared whether or not
        // the login succeeded.
        setLoggingIn(true);
        ActionTransfor.Request request = new ActionTransfor.Request();
        request.extras.putString("provider", provider);
        PageLauncher.open(activity, PageEvent.loginPage, request, new ActionTransfor.Callback() {
            @Override
            public void onResult(ActionTransfor.Request result) {
                MiAccountInfo account = result.extras.getParcelable("account");
                // Only result code 0 with an account in the extras counts as success. Otherwise
                // the stored account and isLoggedIn keep their earlier values.
                if (result.resultCode == 0 && account != null) {
                    accountStore.setAccount(account);
                    isLoggedIn = true;
                }
                // The flag is cleared before the listener runs, so the listener can start another
                // login.
                setLoggingIn(false);
                if (listener != null) {
                    // The listener gets the page's result code and the account extra, which may be
                    // null when the login fails.
                    listener.onLoginResult(result.resultCode, account);
                }
            }
        }, true);
    }
}
