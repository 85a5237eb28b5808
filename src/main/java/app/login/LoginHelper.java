/*
 * Runs sign-in in one of two modes chosen by the account adapter: a local mode that opens a login
 * page and blocks an executor thread until the page answers, and a service mode that connects to a
 * login service and calls its login method. startLogin clears the stored session and account,
 * keeps the callback in SdkConfig.loginListener and picks the mode. Both modes work on
 * TaskExecutor threads and end in LoginCallback.onLoginResult with a code and an account or null.
 * After a service login that returns an account, another task refreshes level and VIP data, then
 * verifies the account and may run anti-addiction checks. Each method first hands its arguments to
 * PatchProxy and returns early, with the proxied result where one is typed, when that call reports
 * isSupported.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.SdkAccountAdapter;
import com.xiaomi.gamecenter.sdk.entry.LoginType;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.PageLauncher;
import com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow.FloatWindowManager;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;
import com.xiaomi.gamecenter.sdk.utils.TaskExecutor;

import account.MiAccountInfo;
import account.UserInfo;
import account.UserLevelInfo;
import account.SessionCallback;

import account.VipInfo;

import antiaddiction.AntiAddictionConfig;
import antiaddiction.AntiAddictionManager;
import antiaddiction.AntiAddictionSession;

import log.Logger;

import verify.VerifyRequest;

import model.GameInfo;
import model.LoginInfo;

import app.report.ReportEvent;
import app.report.ReportManager;

import app.menu.BraroZoMenuManager;

import floating.ActionRouter;
import floating.SdkSession;

import index.UploadIndexGenerator;

import stats.PayStats;
import stats.PageEvent;

import config.AntiConfig;
import config.AppConfig;

import zennolia.account.AccountSession;
import zennolia.account.UserLevelApi;
import zennolia.account.VipApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责登录相关的逻辑，包括
 * 1.调用游戏服务登录
 * 2.调用本地登录
 * 3.游戏服务登录后的校验和刷新
 */
public class LoginHelper {

    /**
     * Set once per startLogin call and read later by the local-login task, which passes it to the
     * login page under "uploadindex"; retryLogin does not renew it.
     */
    public static String uploadIndex;
    /**
     * Passed to every PatchProxy.proxy call in this class; each anonymous Runnable and callback
     * below declares its own field of the same name for its own proxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Restarts the service login with a fresh start time, so the cost reported on a later success
     * counts from the retry rather than the first attempt.
     */
    public static void retryLogin(Activity activity, LoginCallback callback, LoginType autoLoginType, String xiaomiLoginType, long currentTimeMillis) {
        if (PatchProxy.proxy(new Object[]{activity, callback, autoLoginType, xiaomiLoginType, new Long(currentTimeMillis)}, null, changeQuickRedirect, true, 271,
                new Class[]{Activity.class, LoginCallback.class, LoginType.class, String.class, long.class}, void.class).isSupported) {
            return;
        }
        loginByService(activity, callback, autoLoginType, xiaomiLoginType, currentTimeMillis);
    }

    /**
     * Without a proxied result, this is the account uid from getAccountId, or "" when the info or
     * its account is null.
     */
    public static String getLoginIdentity(UserInfo userInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfo}, null, changeQuickRedirect, true, 270,
                new Class[]{UserInfo.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getAccountId(userInfo);
    }

    /**
     * Sends the current floatWindowFlag to the service and maps the reply to
     * ActionRouter.floatWindowState; any throw, including from getService, is dropped and leaves
     * the state as it was.
     */
    public static void updateFloatWindowState() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 264, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            // Reply codes fold into three states: 0 gives 0; 1, 2 or 5 give 2; 3 or 4 give 1. Any
            // other code, such as 6, leaves floatWindowState unchanged.
            int respCode = SDKConnection.getService(true).setFloatWindowShow(SdkConfig.appInfo.getAppId(), SdkConfig.getInstance().getClientInfo(), ActionRouter.floatWindowFlag);
            if (respCode == 0) {
                ActionRouter.floatWindowState = 0;
            } else if (respCode == 1 || respCode == 2 || respCode == 5) {
                ActionRouter.floatWindowState = 2;
            } else if (respCode == 3 || respCode == 4) {
                ActionRouter.floatWindowState = 1;
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Entry point for a new login. It resets shared login state before the mode is chosen, so a
     * failed or unanswered attempt cannot leave the previous account in place. If the adapter
     * reports neither local nor service login, nothing is started and the callback is never
     * called.
     */
    public static void startLogin(final Activity activity, final LoginCallback callback, final LoginType autoLoginType, final String xiaomiLoginType, final long firstTimeMillis) {
        if (PatchProxy.proxy(new Object[]{activity, callback, autoLoginType, xiaomiLoginType, new Long(firstTimeMillis)}, null, changeQuickRedirect, true, 261,
                new Class[]{Activity.class, LoginCallback.class, LoginType.class, String.class, long.class}, void.class).isSupported) {
            return;
        }
        // A new index is made here for each login, before any page is opened, so the page request
        // built later in startLocalLogin carries it.
        uploadIndex = UploadIndexGenerator.next();
        try {
            // A reporting failure is swallowed so that it cannot stop the login from starting.
            ReportManager.reportEvent(new ReportEvent.Builder().setNum(1).build());
        } catch (Exception e) {
        }
        SdkAccountAdapter sdkAccount = SdkConfig.getInstance().getAccountAdapter();
        SdkSession.getInstance().clearInfo();
        SdkConfig.getInstance().getAccountStore().setAccount(null);
        // The local flow hands third-party logins this stored listener, not its own callback
        // argument, so it must be set before the flow begins.
        SdkConfig.loginListener = callback;

        if (sdkAccount.isLocalLogin()) {
            Logger.info("执行本地登录");
            startLocalLogin(activity,false,callback);
        } else if (sdkAccount.isServiceLogin()) {
            Logger.info("执行游戏服务登录");
            loginByService(activity, callback, autoLoginType, xiaomiLoginType, firstTimeMillis);
        }
    }

    /**
     * 启动本地登录
     */
    public static void startLocalLogin(final Activity activity, final boolean isLogout, final LoginCallback callback){
        // Runs the local login on an executor thread. The thread opens the login page and waits
        // for its answer, then acts on the account, the account type, the uid and the result code
        // the page put into the request. When the page returns no account and code -15, -16 or
        // -17, it passes control to third-party login and returns without calling callback. In
        // every other case it updates login state and calls callback exactly once.
        if (PatchProxy.proxy(new Object[]{activity, new Byte(isLogout ? (byte) 1 : (byte) 0), callback}, null,
                changeQuickRedirect, true, 266, new Class[]{Activity.class, boolean.class, LoginCallback.class}, void.class).isSupported) {
            return;
        }
        Logger.trace(Logger.TAG, "LocalOAuthLogin_Begin");
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2044).build());
        TaskExecutor.getExecutor().submit(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 272, new Class[0], void.class).isSupported) {
                    return;
                }
                // The flag is cleared before the page opens, so during the wait the SDK reads as
                // not logged in.
                SdkConfig.isLoggedIn = false;
                // An empty array is used only as the monitor shared by this thread and the page
                // callback.
                final byte[] lock = new byte[0];
                // A one-slot array lets the anonymous callback set a flag that this thread also
                // reads; the loop below checks it so that a stray wakeup does not end the wait
                // early.
                final boolean[] answered = new boolean[1];
                final ActionTransfor.Request transfor = new ActionTransfor.Request();
                // The page receives whether this is a logout-driven login and the current upload
                // index through the request extras.
                transfor.extras.putBoolean("islogout", isLogout);
                transfor.extras.putString("uploadindex", uploadIndex);

                Logger.record("MiGameSDK", "open_login_account_page");
                PayStats.onPageStart(PageEvent.loginPage);
                // The monitor is held from before the page opens until wait releases it, so an
                // answer that comes quickly cannot notify before this thread waits.
                synchronized (lock) {
                // The callback copies the page's answer into transfor, the same object this thread
                // reads after the wait, and then wakes this thread.
                PageLauncher.open(activity, PageEvent.loginPage, transfor, new ActionTransfor.Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResult(ActionTransfor.Request result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 273,
                                new Class[]{ActionTransfor.Request.class}, void.class).isSupported) {
                            return;
                        }
                        // The copy happens before the flag is set under the lock, so once the
                        // waiter sees answered[0] as true, transfor already holds the result.
                        transfor.copyFrom(result);
                        synchronized (lock) {
                            answered[0] = true;
                            lock.notifyAll();
                        }
                    }
                }, true);

                // Block until the login page reports its result
                    try {
                        // A wakeup before the answer waits again. An interrupt is swallowed, and the
                        // thread goes on to read transfor as it stands.
                        while (!answered[0]) {
                            lock.wait();
                        }
                    } catch (Exception e) {

                    }
                }
                // Everything below reads transfor; if the wait was interrupted before any answer
                // came, these are the values the request held when it was sent.
                PayStats.onPageEnd(PageEvent.loginPage);
                MiAccountInfo accountInfo = transfor.extras.getParcelable("account");
                int accountType = transfor.extras.getInt("accountType");
                long fuid = transfor.extras.getLong("uid");
                Logger.record("MiGameSDK", "end_login_account_page_info=" + accountInfo + "|accountType=" + accountType
                        + "|errcode=" + transfor.resultCode);
                // With no account, codes -15, -16 and -17 each hand off to startThirdPartyLogin
                // with a different provider argument (the last passes null). They clear the
                // logging-in flag first and return early, so callback is not called here.
                if (accountInfo == null) {
                    if (transfor.resultCode == -15) {
                        SdkConfig.getInstance().setLoggingIn(false);
                        SdkConfig.getInstance().startThirdPartyLogin(activity, SdkConfig.loginListener, "wechat");
                        return;
                    } else if (transfor.resultCode == -16) {
                        SdkConfig.getInstance().setLoggingIn(false);
                        SdkConfig.getInstance().startThirdPartyLogin(activity, SdkConfig.loginListener, "weibo");
                        return;
                    } else if (transfor.resultCode == -17) {
                        SdkConfig.getInstance().setLoggingIn(false);
                        SdkConfig.getInstance().startThirdPartyLogin(activity, SdkConfig.loginListener, null);
                        return;
                    }
                    // A missing account with any other code is only reported; control then falls
                    // through to the shared clean-up and callback below.
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(2047).build());
                }
                else if (transfor.resultCode == 0) {
                    // Success needs both a non-null account and code 0. The account is saved, the
                    // session callback is cleared and the float window is told login succeeded.
                    Logger.record("MiGameSDK", "pkgName:" + activity.getPackageName() + ",code:" + transfor.resultCode);
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(20).setStep(String.valueOf(accountType)).setFuid(String.valueOf(fuid)).build());
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(2045).build());
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(2100).build());
                    SdkConfig.getInstance().getAccountStore().setAccount(accountInfo);
                    SdkSession.getInstance().setCallback(null);
                    SdkConfig.isLoggedIn = true;
                    FloatWindowManager.getInstance().onLoginSucceeded();
                } else if(transfor.resultCode == -12) {
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(10).build());
                } else {
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(2046).build());

                }
                // This runs for every outcome that reaches here, whatever the code.
                SdkConfig.getInstance().setLoggingIn(false);
                Logger.record("MIO-LoginInfo", accountInfo == null ? "Login_failed:MiAccountInfo_is_null" : "Login_success");
                // The final logged-in flag follows only whether an account came back, not the
                // result code. For example, an account with code -12 still leaves isLoggedIn true.
                if (accountInfo == null) {
                    SdkConfig.isLoggedIn = false;
                } else {
                    SdkConfig.isLoggedIn = true;
                }
                // The callback gets the page's raw result code and the account or null, on this
                // executor thread.
                callback.onLoginResult(transfor.resultCode, accountInfo);
            }
        });
    }

    /**
     * Checks a service-login account with a remote verify request and, for positive error codes,
     * fills anti-addiction config and runs AntiAddictionManager.check. It returns without doing
     * anything when the service version is at or above 7600000, when there is no session config,
     * when the fuid is 0 or less, or when the reply is not valid JSON.
     */
    public static void verifyAccount(Context context, MiAccountInfo accountInfo) {
        if (PatchProxy.proxy(new Object[]{context, accountInfo}, null, changeQuickRedirect, true, 263,
                new Class[]{Context.class, MiAccountInfo.class}, void.class).isSupported) {
            return;
        }
        if (DeviceInfo.getServiceVersionCode(context) >= 7600000) {
            return;
        }
        // The fuid comes from the session config that loginByService stored, so this must run
        // after that config is set.
        AppConfig milinkAccountProps = SdkSession.getInstance().getConfig();
        if (milinkAccountProps == null) {
            Logger.info("no milinkAccountProps found");
            // A missing config also clears the session callback before returning.
            SdkSession.getInstance().setCallback(null);
            return;
        }
        long fuid = milinkAccountProps.getFuid();
        if (fuid <= 0) {
            Logger.info("no serviceToken found in service");
            return;
        }
        // The request blocks this thread until execute returns, so callers run it off the main
        // path, as loginByService does in its own task.
        VerifyRequest verify = new VerifyRequest(context, "login", SdkConfig.appInfo.getAppId(), String.valueOf(fuid), String.valueOf(accountInfo.getUid()), accountInfo.getSession());
        String result = verify.execute();
        Logger.debug(result);
        boolean isAdult = false;
        String pi = "";
        // Defaults apply when the reply is empty: errcode -1, not adult and pi "". With these, the
        // errcode > 0 check below skips all anti-addiction work.
        int errcode = -1;
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                // optInt gives 0 when the key is missing, which is also treated as no error below.
                errcode = jsonObject.optInt("errorCode");
                isAdult = jsonObject.optBoolean("isAdult");
                pi = jsonObject.optString("pi");
                Logger.warn("verify errcode=====", String.valueOf(errcode));
            } catch (JSONException e) {
                // A reply that cannot be parsed ends the method with no config changes.
                return;
            }
        }
        boolean isUnregistered = false;
        // Only positive error codes lead to anti-addiction work. Game info is always written in
        // this branch, while login info is written only in the three cases below. For example,
        // errcode 500 and not adult sets game info and runs the check, but stores no login info.
        if (errcode > 0) {
            if (errcode == 404) {
                isUnregistered = true;
            }
            // A 404 marks the game info as unregistered, whether or not the unregistered check is
            // enabled.
            AntiConfig.getInstance().setGameInfo(new GameInfo(SdkConfig.appInfo.getAppId(), context.getPackageName(), isUnregistered, false));
            LoginInfo info = new LoginInfo(String.valueOf(fuid), String.valueOf(accountInfo.getUid()), accountInfo.getSession());
            info.setPi(pi);
            // isAdult takes precedence over the code: errcode 407 with isAdult true stores the
            // login as adult. A 404 login is stored only when
            // AntiAddictionConfig.unregisteredCheckEnabled is set.
            if (isAdult) {
                info.setAdult(true);
                AntiConfig.getInstance().setLoginInfo(info);
            } else if (errcode == 407) {
                info.setAdult(false);
                AntiConfig.getInstance().setLoginInfo(info);
            } else if (errcode == 404) {
                if(AntiAddictionConfig.unregisteredCheckEnabled) {
                    info.setUnregistered(true);
                    AntiConfig.getInstance().setLoginInfo(info);
                }
            }
            AntiAddictionManager.check(context.getPackageName());
        }
    }

    /**
     * Gets the fuid and service token from the saved account session or the service config,
     * depending on login mode, and fetches level and VIP info with them. The result is stored as
     * the session callback only if the current account still has the same fuid afterwards. Any
     * exception is logged and swallowed.
     */
    public static void refreshVipAndMember(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 262, new Class[]{Context.class},
                void.class).isSupported) {
            return;
        }
        Logger.debug("start refreshVipAndMember");
        try {
            boolean service = SdkConfig.getInstance().getAccountAdapter().isServiceLogin();
            String serviceToken;
            long fuid;
            if (!service) {
                AccountSession session = AccountSession.loadSession(SdkConfig.appInfo.getAppId());
                serviceToken = session.getServiceToken();
                fuid = session.getUuid();
            } else {
                AppConfig milinkAccountProps = SdkSession.getInstance().getConfig();
                if (milinkAccountProps == null) {
                    Logger.info("no milinkAccountProps found");
                    SdkSession.getInstance().setCallback(null);
                    return;
                }
                serviceToken = milinkAccountProps.getServiceToken();
                fuid = milinkAccountProps.getFuid();
            }
            // Both requests use the fuid and token read above; either may return null, and a null
            // is stored in SessionCallback as it is.
            UserLevelInfo userLevelInfo = UserLevelApi.requestUserLevel(context, fuid, serviceToken);
            Logger.verbose(userLevelInfo != null ? "userLevelInfo:" + userLevelInfo.toString() : "userLevelInfo is null");
            VipInfo memInfo = VipApi.fetchVipInfo(context, fuid, serviceToken);
            Logger.verbose(memInfo != null ? "memInfo:" + memInfo.toString() : "memInfo is null");
            Logger.info("end refreshVipAndMember request");
            // The account is read again after the network calls, so results for a user who has
            // since switched are dropped. For example, if the requests ran for fuid 100 and the
            // current fuid is now 200, nothing is stored.
            long realFuid = getCurrentAccountFuid();
            if (fuid != realFuid) {
                Logger.info("user changed, ignore");
                return;
            }
            // hideMenu runs only when fresh info was stored.
            SdkSession.getInstance().setCallback(new SessionCallback(fuid, service, userLevelInfo, memInfo));
            BraroZoMenuManager.getInstance().hideMenu();
        } catch (Exception e) {
            Logger.info("refreshVipAndMember error " + e.getMessage());
        }
    }

    /**
     * Returns the current account's fuid from the saved session in local mode or from the session
     * config in service mode. When no config exists it returns -1 and also clears the session
     * callback. Unlike fetchCurrentAccountFuid, it does not catch exceptions.
     */
    public static long getCurrentAccountFuid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 265, new Class[0],
                long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        boolean service = SdkConfig.getInstance().getAccountAdapter().isServiceLogin();
        long fuid = -1;
        if (!service) {
            AccountSession session = AccountSession.loadSession(SdkConfig.appInfo.getAppId());
            fuid = session.getUuid();
        } else if (service) {
            AppConfig milinkAccountProps = SdkSession.getInstance().getConfig();
            if (milinkAccountProps == null) {
                Logger.info("no milinkAccountProps found");
                SdkSession.getInstance().setCallback(null);
                return -1;
            }
            fuid = milinkAccountProps.getFuid();
        }
        return fuid;
    }

    /**
     * Returns the uid of the account inside userInfo, or "" when userInfo or its account info is
     * null.
     */
    public static String getAccountId(UserInfo userInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfo}, null, changeQuickRedirect, true, 268,
                new Class[]{UserInfo.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (userInfo != null && userInfo.getAccountInfo() != null) {
            return userInfo.getAccountInfo().getUid();
        }
        return "";
    }

    /**
     * Same lookup as getCurrentAccountFuid, but boxed, and without clearing the session callback.
     * Any exception is logged and turned into -1L.
     */
    public static Long fetchCurrentAccountFuid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 269, new Class[0],
                Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        Logger.info("start getCurrentAccountFuid");
        try {
            boolean service = SdkConfig.getInstance().getAccountAdapter().isServiceLogin();
            if (!service) {
                AccountSession session = AccountSession.loadSession(SdkConfig.appInfo.getAppId());
                return session.getUuid();
            } else {
                AppConfig milinkAccountProps = SdkSession.getInstance().getConfig();
                if (milinkAccountProps == null) {
                    Logger.info("no milinkAccountProps found");
                    return -1L;
                }
                return milinkAccountProps.getFuid();
            }
        } catch (Exception e) {
            Logger.info("getCurrentAccountFuid error " + e.getMessage());
            return -1L;
        }
    }

    /**
     * Runs the service login on an executor thread. It connects to the service, calls miLogin
     * under SdkConfig.loginLock, stores the returned info and account, and reports the outcome
     * through callback. After a connection or remote failure, it waits for the activity to regain
     * focus and may retry once through retryLogin.
     */
    public static void loginByService(Activity activity, LoginCallback callback, LoginType autoLoginType, String xiaomiLoginType, long firstTimeMillis) {
        if (PatchProxy.proxy(new Object[]{activity, callback, autoLoginType, xiaomiLoginType, new Long(firstTimeMillis)}, null, changeQuickRedirect,
                true, 267, new Class[]{Activity.class, LoginCallback.class, LoginType.class, String.class, long.class},
                void.class).isSupported) {
            return;
        }
        Logger.record(Logger.TAG, "MiAccountLogin_Begin");
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2300).build());
        TaskExecutor.getExecutor().submit(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 274, new Class[0], void.class).isSupported) {
                    return;
                }
                try {
                    Logger.trace(Logger.TAG, "start_login_by_service");
                    long time = System.currentTimeMillis();
                    SdkConfig.isLoggedIn = false;
                    OSUtils.ROM rom = OSUtils.getRom();
                    // Connecting from the activity is skipped on two named ROMs; checkAndConnect
                    // below runs on every ROM.
                    if (!"MIUI".equalsIgnoreCase(rom.name())
                            && !"ColorOS".equalsIgnoreCase(rom.name())) {
                        SDKConnection.connect(activity);
                    }
                    SdkConfig config = SdkConfig.getInstance();
                    long connectTimeCost;
                    // Any nonzero result is treated as a failed connection and handled after this
                    // block with code -102.
                    if(SDKConnection.checkAndConnect() == 0) {
                        // The connect cost is measured from this task's start. For example, a
                        // start at 1000 ms and a connection at 1350 ms reports 350.
                        connectTimeCost = System.currentTimeMillis() - time;
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2011).setExtra(String.valueOf(connectTimeCost)).build());
                        Logger.record(Logger.TAG, "connect is ok connectTimeCost=" + connectTimeCost);
                        Bundle bundle = new Bundle();
                        // The login type is sent as its toString form. The account type is added
                        // only when non-empty, and a fixed SDK version label and the start time go
                        // in as well.
                        bundle.putString("loginType", autoLoginType.toString());
                        if (!TextUtils.isEmpty(xiaomiLoginType)) {
                            bundle.putString("accountType", xiaomiLoginType);
                        }
                        bundle.putString("sdkVersion", "SDK_MI_SP_3.4.5");
                        bundle.putLong("startTime", time);
                        UserInfo info;
                        MiAccountInfo accountInfo = null;
                        // Holding loginLock serializes the login call with the account store
                        // write, so two logins cannot interleave between them.
                        synchronized (SdkConfig.loginLock) {
                            Logger.trace(SdkConfig.loginTag, "start_miLogin");
                            info = SDKConnection.getLoginService().miLogin(config.getClientInfo(), null, bundle);
                            Logger.trace(SdkConfig.loginTag, "end_miLogin");
                            // A null reply or code -116 leaves accountInfo null, so the account
                            // store is not updated.
                            if (info != null && info.getCode() != -116) {
                                accountInfo = info.getAccountInfo();
                                if (accountInfo != null) {
                                    config.getAccountStore().setAccount(accountInfo);
                                }
                            }
                        }
                        // The final copy lets the inner task below capture the account.
                        final MiAccountInfo copyAccountInfo = accountInfo;
                        Logger.verbose("MiAccountLogin_LoginResult:" + info);
                        // The reply, which may be null, is stored in the session before any
                        // outcome is chosen.
                        SdkSession.getInstance().setInfo(info);
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2012).build());
                        // The logging-in flag is cleared before the callback on every path after
                        // the call; the finally block clears it again.
                        config.setLoggingIn(false);
                        // A null reply is reported as -102, separate from the service's own codes.
                        if (info == null) {
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(4015).build());
                            callback.onLoginResult(-102, null);
                            FloatWindowManager.getInstance().onLoginFailed();
                            return;
                        }
                        // Code -18008 resets the login config and also reports -102 to the caller.
                        if (info.getCode() == -18008) {
                            config.resetLogin();
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(4011).build());
                            callback.onLoginResult(-102, null);
                            FloatWindowManager.getInstance().onLoginFailed();
                            return;
                        } else if (info.getCode() == 0) {
                            // On code 0 the user id for tracking is parsed from mid. "12345" gives
                            // 12345, while a non-numeric or empty mid gives 0.
                            String mid = config.getMid();
                            AntiAddictionSession.getInstance().onLogin();
                            ReportManager.setUserId(mid);
                            if (!TextUtils.isEmpty(mid)) {
                                try {
                                    SessionTracker.setUserId(Long.parseLong(mid));
                                } catch (Exception e) {
                                    SessionTracker.setUserId(0);
                                }
                            } else {
                                SessionTracker.setUserId(0);
                            }
                            // This cost runs from firstTimeMillis, which is the caller's start or,
                            // after a retry, the retry's start time.
                            connectTimeCost = System.currentTimeMillis() - firstTimeMillis;
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(20).setStep(getLoginIdentity(info)).setFuid(mid).setExtra(String.valueOf(connectTimeCost)).build());
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2100).setStep(getLoginIdentity(info)).setFuid(mid).build());
                        } else {
                            // Any code other than 0 and -18008, including -116, reports a failure
                            // and tells the float window. Control still continues to the checks
                            // below.
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(4012).build());
                            FloatWindowManager.getInstance().onLoginFailed();
                        }
                        // For -116 the caller gets the platform account from config instead of the
                        // reply's account.
                        if (info.getCode() == -116) {
                            Logger.record("MIO-LoginInfo", "code" + info.getCode() + "platform_account_is_null" + ":" + (config.getPlatformAccount() == null));
                            callback.onLoginResult(info.getCode(), config.getPlatformAccount());
                            return;
                        }
                        // The success steps depend on an account being present, not on code 0: any
                        // code other than -116 with a non-null account runs them.
                        if (copyAccountInfo != null) {
                            SdkSession.getInstance().setCallback(null);
                            AppConfig milinkAccountProps = config.getMilinkAccountProps();
                            if (milinkAccountProps != null) {
                                // The service config is copied into the session here, which
                                // verifyAccount and the fuid lookups read later.
                                SdkSession.getInstance().setConfig(milinkAccountProps);
                            }
                            final Activity currentActivity = activity;
                            // Refresh and verify run in a separate task, in that order, so the
                            // caller's callback below is not delayed by their network calls.
                            TaskExecutor.getExecutor().submit(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                            275, new Class[0], void.class).isSupported) {
                                        return;
                                    }
                                    refreshVipAndMember(currentActivity);
                                    verifyAccount(currentActivity, copyAccountInfo);
                                }
                            });
                            SDKConnection.getInstance().notifyLoginSuccess();
                            updateFloatWindowState();
                            SdkConfig.isLoggedIn = true;
                            FloatWindowManager.getInstance().onLoginSucceeded();
                        }
                        Logger.record("MIO-LoginInfo", "code" + info.getCode() + "account_is_null" + ":" + (info.getAccountInfo() == null));
                        // For every code except -116 and the early-return cases, the caller gets
                        // the reply's code and its account, which may be null.
                        callback.onLoginResult(info.getCode(), info.getAccountInfo());
                        return;
                    }
                    connectTimeCost = System.currentTimeMillis() - time;
                    Logger.record(Logger.TAG, "MiAccountLogin_fail_cause_of_checkAndConnect connectTimeCost=" + connectTimeCost);
                    SdkConfig.getInstance().setLoggingIn(false);
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(4010).setExtra(String.valueOf(connectTimeCost)).build());
                    callback.onLoginResult(-102, null);
                    FloatWindowManager.getInstance().onLoginFailed();
                } catch (Exception e) {
                    // Connection and remote errors thrown by calls in the try block come here, and
                    // so do exceptions thrown from callback itself.
                    Logger.warn(Logger.TAG, "login_by_service_fail_cause_of:" + Logger.stackTraceOf(e));
                    SdkConfig.getInstance().setLoggingIn(false);
                    // DeadObjectException is tested first because it is a subclass of
                    // RemoteException.
                    if (e instanceof DeadObjectException) {
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2301).build());
                    } else if (e instanceof RemoteException) {
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2302).setExStack(Logger.stackTraceOf(e)).build());
                    } else {
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2303).setExStack(Logger.stackTraceOf(e)).build());
                    }
                    // If checkService is already true right after the failure, the attempt ends
                    // with -102 and no retry.
                    if(SdkConfig.checkService(activity)) {
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(4013).setExStack(Logger.stackTraceOf(e)).build());
                        callback.onLoginResult(-102, null);
                        FloatWindowManager.getInstance().onLoginFailed();
                        return;
                    }
                    try {
                        // Wait until the activity regains focus, or finishes, before deciding whether
                        // to retry. An interrupt ends the attempt with -102.
                        while (!activity.hasWindowFocus() && !activity.isFinishing()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ex) {
                                throw ex;
                            }
                        }
                        // A retry happens only if checkService turns true once the activity has
                        // focus again or is finishing; otherwise the attempt ends with -102.
                        if(SdkConfig.checkService(activity)) {
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2010).build());
                            // The retry only queues a new task, so this one returns at once.
                            retryLogin(activity, callback, autoLoginType, xiaomiLoginType, System.currentTimeMillis());
                            return;
                        }
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(4014).build());
                        callback.onLoginResult(-102, null);
                        FloatWindowManager.getInstance().onLoginFailed();
                        return;
                    } catch (Exception ee) {
                        callback.onLoginResult(-102, null);
                        FloatWindowManager.getInstance().onLoginFailed();
                        return;
                    }
                } finally {
                    // This runs on every exit, including after retryLogin has only queued the next
                    // attempt.
                    SdkConfig.getInstance().setLoggingIn(false);
                }
            }
        });
    }

}
