/*
 * Starts a purchase and hands an int result to a PayCallback, choosing a path from the account
 * adapter's login state. startPay sends a start report, then sends local logins to payViaManager
 * and service logins to payOnline, and throws for anything else. payViaManager checks the session
 * and SdkConfig readiness, then waits for PayManager's listener, whose outcomes reach the caller
 * through notifyPayResult and deliverPayResult on the background executor. payOnline calls the
 * connected pay service on that executor. The SdkConfig paying flag is cleared on every exit of
 * payOnline and just before each deliverPayResult callback. Each static method first asks
 * PatchProxy.proxy and skips its body when the result is supported.
 */
package app.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.concurrent.AppExecutors;
import app.report.ReportEvent;
import app.report.ReportManager;

import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.SdkAccountAdapter;
import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;
import com.xiaomi.gamecenter.sdk.utils.ThreadPool;

import game.login.AccountCache;

import model.BuyInfo;
import model.GameInfo;

import log.Logger;

import payment.PayManager;

import stats.PayStats;

import app.crypto.AccountManager;

public class PayFlow {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the calling method returns without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared failure report for the inner classes, so each failure path sends the same report
     * number, 154, through trackPayRejected.
     */
    public static void reportPayFailure() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 326, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        trackPayRejected();
    }

    /**
     * Delegates to deliverPayResult, so the result reaches the callback later on a background
     * executor thread, not on the thread that calls this.
     */
    public static void notifyPayResult(int resultCode, PayCallback payCallback) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resultCode), payCallback}, null, changeQuickRedirect, true, 325, new Class[]{Integer.TYPE, PayCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        deliverPayResult(resultCode, payCallback);
    }

    /**
     * Returns at once and does all work on the background executor, so payCallback runs on that
     * thread. Invalid input, a non-zero connection status and a -18008 service result are all
     * answered with -18003; any other service result is passed through unchanged.
     */
    public static void payOnline(final Activity activity, final BuyInfo buyInfo, final PayCallback payCallback) {
        if (PatchProxy.proxy(new Object[]{activity, buyInfo, payCallback}, null, changeQuickRedirect, true, 323, new Class[]{Activity.class, BuyInfo.class, PayCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 332, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                OSUtils.ROM rom = OSUtils.getRom();
                // The service is bound unless the ROM name matches either of the two names checked
                // here, ignoring case.
                if (!"MIUI".equalsIgnoreCase(rom.name()) && !"ColorOS".equalsIgnoreCase(rom.name())) {
                    SDKConnection.bindService(activity);
                }
                SdkConfig sdkConfigInstance = SdkConfig.getInstance();
                // Set once the caller has its result, so a throwing callback gets no second one.
                boolean answered = false;
                try {
                    try {
                        // Both pre-checks answer -18003 before the pay service is called, so no
                        // payment is started.
                        if (!buyInfo.isValid()) {
                            sdkConfigInstance.setPaying(false);
                            PayFlow.reportPayFailure();
                            answered = true;
                            payCallback.onResult(-18003);
                            return;
                        }
                        int status = SDKConnection.getStatus();
                        if (status != 0) {
                            sdkConfigInstance.setPaying(false);
                            PayFlow.reportPayFailure();
                            answered = true;
                            payCallback.onResult(-18003);
                            return;
                        }
                        // The flag is cleared as soon as the service call returns, so every branch
                        // below sees it false.
                        int payResult = SDKConnection.getPayService().miUniPay(buyInfo, sdkConfigInstance.getPayParams(), null);
                        sdkConfigInstance.setPaying(false);
                        // -18008 also clears pending state in SdkConfig and is reported to the
                        // caller as -18003, so the caller never receives -18008 itself.
                        if (payResult == -18008) {
                            sdkConfigInstance.clearPending();
                            PayFlow.reportPayFailure();
                            answered = true;
                            payCallback.onResult(-18003);
                            return;
                        }
                        // When handleResult returns true, this method makes no payCallback call;
                        // the finally block still clears the flag.
                        if (sdkConfigInstance.handleResult(activity, payResult)) {
                            return;
                        }
                        // Only 0 counts as success: it sends reports 153 and 3091 and refreshes
                        // VIP and member data. Any other code, say 7, sends report 154 and is then
                        // passed on as onResult(7).
                        if (payResult == 0) {
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(153).setEventType("EVENT_PAY").build());
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(3091).setEventType("EVENT_PAY").build());
                            LoginHelper.refreshVipAndMember(activity);
                        } else {
                            PayFlow.reportPayFailure();
                        }
                        answered = true;
                        payCallback.onResult(payResult);
                    } catch (Exception e) {
                        // Errors thrown while reporting the failure, including from the callback
                        // itself, are swallowed so nothing escapes the executor thread. A caller
                        // that has its result already is not answered again.
                        try {
                            sdkConfigInstance.setPaying(false);
                            if (!answered) {
                                PayFlow.reportPayFailure();
                                payCallback.onResult(-18003);
                            }
                        } catch (Exception unused) {
                        }
                    }
                } finally {
                    // Runs on every exit, including the early returns and a handleResult of true.
                    sdkConfigInstance.setPaying(false);
                }
            }
        });
    }

    /**
     * Routing example: with a local login the call goes to payViaManager with gameInfo; with only
     * a service login, gameInfo is unused and payOnline runs.
     */
    public static void startPay(Activity activity, BuyInfo buyInfo, PayCallback payCallback, GameInfo gameInfo) {
        if (PatchProxy.proxy(new Object[]{activity, buyInfo, payCallback, gameInfo}, null, changeQuickRedirect, true, 320, new Class[]{Activity.class, BuyInfo.class, PayCallback.class, GameInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        SdkAccountAdapter accountAdapter = SdkConfig.getInstance().getAccountAdapter();
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(152).setEventType("EVENT_PAY").build());
        // buyInfo is dereferenced here on the caller's thread, so a null buyInfo throws before any
        // routing or callback.
        Logger.info(Logger.TAG, "购买信息buyInfo = " + buyInfo.toString());
        if (accountAdapter.isLocalLogin()) {
            ReportManager.reportEvent(new ReportEvent.Builder().setNum(3078).setEventType("EVENT_PAY").build());
            Logger.info(Logger.TAG, "开始使用本地支付");
            payViaManager(activity, buyInfo, payCallback, gameInfo);
            return;
        }
        // With neither login, the exception is thrown on the caller's thread and payCallback is
        // never called.
        if (!accountAdapter.isServiceLogin()) {
            throw new IllegalStateException("Please call MiCommplatform.Init () in application onCreate() and the MiappInfo parameter can not be null");
        }
        Logger.info(Logger.TAG, "开始使用游戏服务支付");
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(3079).setEventType("EVENT_PAY").build());
        payOnline(activity, buyInfo, payCallback);
    }

    /**
     * The flag is set false on the executor thread just before the callback, so it is already
     * false when onResult runs.
     */
    public static void deliverPayResult(final int resultCode, final PayCallback payCallback) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resultCode), payCallback}, null, changeQuickRedirect, true, 322, new Class[]{Integer.TYPE, PayCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 331, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                SdkConfig.getInstance().setPaying(false);
                payCallback.onResult(resultCode);
            }
        });
    }

    /**
     * Sends one report with number 154 and nothing else; no callback and no flag change.
     */
    public static void trackPayRejected() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 324, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(154).setEventType("EVENT_PAY").build());
    }

    /**
     * gameInfo is dereferenced at once, so it must not be null. Payment goes ahead only when the
     * session key is non-empty, parses from AccountCache, SdkConfig.appInfo is set and
     * SdkConfig.sdkReady is true; otherwise the branch at the end answers -18003.
     */
    public static void payViaManager(final Activity activity, final BuyInfo buyInfo, final PayCallback payCallback, GameInfo gameInfo) {
        if (PatchProxy.proxy(new Object[]{activity, buyInfo, payCallback, gameInfo}, null, changeQuickRedirect, true, 321, new Class[]{Activity.class, BuyInfo.class, PayCallback.class, GameInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        final String sessionKey = gameInfo.getSessionKey();
        if (!TextUtils.isEmpty(sessionKey) && AccountCache.parseCached(sessionKey) != null && SdkConfig.appInfo != null && SdkConfig.sdkReady) {
            if (!buyInfo.isValid()) {
                trackPayRejected();
                // The toasts go to the UI thread, because pay may be started on any thread.
                activity.runOnUiThread(() -> Toast.makeText(activity, "参数无效", Toast.LENGTH_SHORT).show());
                Logger.info(Logger.TAG, "参数无效，返回支付失败");
                deliverPayResult(-18003, payCallback);
                return;
            }
            // Timing starts under the key "pay" and is ended by whichever listener method
            // PayManager calls.
            PayStats.recordStart("pay");
            PayManager.getInstance().pay(activity, buyInfo, new payment.PayResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Static helper on the listener; the success path reaches it through ThreadPool,
                // so the refresh runs on a pool thread, not on the listener's thread.
                public static void refreshAfterPay(Activity activity) {
                    if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 330, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    LoginHelper.refreshVipAndMember(activity);
                }

                @Override
                public void onSuccess(String cpOrderId) {
                    if (PatchProxy.proxy(new Object[]{cpOrderId}, this, changeQuickRedirect, false, 328, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    PayStats.recordEnd("pay");
                    Logger.debug(Logger.TAG, "支付成功 cpOrderId = " + cpOrderId);
                    // The account type's ordinal becomes the report step, e.g. ordinal 2 gives
                    // step "2"; with no type the step is left unset.
                    AccountType accountType = AccountManager.getInstance().getAccountType(sessionKey);
                    ReportEvent.Builder builder = new ReportEvent.Builder().setNum(153).setEventType("EVENT_PAY");
                    if (accountType != null) {
                        builder = builder.setStep(String.valueOf(accountType.ordinal()));
                    }
                    ReportManager.reportEvent(builder.build());
                    ThreadPool.getExecutor().submit(new Runnable() {
                        @Override
                        public final void run() {
                            refreshAfterPay(activity);
                        }
                    });
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(3090).setEventType("EVENT_PAY").build());
                    // Reports 153 and 3090 are sent before the caller gets 0; the refresh
                    // submitted above may still be running.
                    PayFlow.notifyPayResult(0, payCallback);
                }

                @Override
                public void onFailure(int code, String message) {
                    if (PatchProxy.proxy(new Object[]{Integer.valueOf(code), message}, this, changeQuickRedirect, false, 329, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    PayStats.recordEnd("pay");
                    Logger.debug(Logger.TAG, "支付失败 Payment Code:" + code + ",ErrMsg:" + message);
                    // The failure message from PayManager is shown as a toast, so a null message
                    // reaches Toast.makeText as is.
                    activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    PayFlow.reportPayFailure();
                    // Codes 713 and 606 map to -18005; any other code, e.g. 500, maps to -18003.
                    PayFlow.notifyPayResult((code == 713 || code == 606) ? -18005 : -18003, payCallback);
                }
            });
            return;
        }
        // Not-ready branch: shows a toast on the UI thread, may clear the cache and answers
        // -18003.
        activity.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 327, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            }
        });
        // The cache entry is cleared only when the key fails to parse; a parseable key that failed
        // only on appInfo or sdkReady keeps its cache.
        if (AccountCache.parseCached(sessionKey) == null) {
            AccountCache.clearCacheFor(sessionKey);
        }
        Logger.info(Logger.TAG, "未登录，返回支付失败");
        deliverPayResult(-18003, payCallback);
    }
}
