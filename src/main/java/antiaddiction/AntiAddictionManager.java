/*
 * Decides, after the account checks, what anti-addiction handling the saved LoginInfo calls for.
 * check reads the LoginInfo from AntiConfig and does nothing when there is none. An adult has any
 * heartbeat reporting stopped. An unregistered account gets the real-name verification page over
 * the current activity. Any other account starts heartbeat reporting for the package. The
 * verification page's callback then either starts reporting or exits the app.
 */
package antiaddiction;

import android.app.Activity;
import android.os.Bundle;

import account.AntiConstants;
import app.lifecycle.ActivityLifecycleTracker;
import config.AntiConfig;
import config.EnvConfig;
import log.Logger;
import model.LoginInfo;
import verifyid.VerifyCallback;
import verifyid.VerifyIdWebFragment;

/**
 * 账号校验之后按保存的登录信息决定防沉迷的后续：
 * 成年人不上报；未成年人打开心跳上报并为该包开始上报；未实名登记的账号先显示实名登记页。
 */
public class AntiAddictionManager {
    public static final String TAG = "AntiAddictionManager";
    public static final String VERIFY_FRAGMENT_TAG = "VerifyWebView";

    /**
     * The adult test runs before the unregistered test, so an account flagged both adult and
     * unregistered never sees the verification page.
     */
    public static void check(final String packageName) {
        LoginInfo loginInfo = AntiConfig.getInstance().getLoginInfo();
        if (loginInfo == null) {
            Logger.info(TAG, "check: no login info");
            return;
        }
        if (loginInfo.isAdult()) {
            Logger.info(TAG, "check: adult, no heartbeat");
            AntiAddictionSession.getInstance().stopReport();
            return;
        }
        if (loginInfo.isUnregistered()) {
            Logger.info(TAG, "check: unregistered, show verification");
            showVerify(loginInfo, packageName);
            return;
        }
        Logger.info(TAG, "check: minor, start heartbeat for " + packageName);
        AntiAddictionSession.getInstance().startReport(packageName);
    }

    /**
     * Staging points the page at the staging host over HTTP; every other environment uses the
     * release host over HTTPS.
     */
    private static String getVerifyUrl() {
        return EnvConfig.isStaging() ? "http://sdk-anti-addiction-staging.example/verify/realname"
                : "https://sdk-anti-addiction.example/verify/realname";
    }

    /**
     * The page needs a current activity to attach to. Without one, the verification is skipped,
     * neither callback runs, and no reporting starts from this path.
     */
    private static void showVerify(final LoginInfo loginInfo, final String packageName) {
        final Activity activity = ActivityLifecycleTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.warn(TAG, "no activity to show the verification on");
            return;
        }
        // runOnUiThread runs the fragment transaction on the activity's UI thread, where fragment
        // changes must be made.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putString("_url", getVerifyUrl());
                // 404 is the code that marks an unregistered account, as AntiAddictionConfig
                // describes.
                args.putInt("_code", 404);
                args.putString("_actionType", "login");
                // visitorEnabled tells the page whether to offer entry as a visitor.
                args.putBoolean("_visitorMode", AntiConstants.visitorEnabled);
                args.putString("_session", loginInfo.getOpenSession());
                args.putString("_openId", loginInfo.getOpenId());
                args.putString("_uId", loginInfo.getUid());
                VerifyIdWebFragment fragment = new VerifyIdWebFragment();
                fragment.setArguments(args);
                fragment.setCallback(new VerifyCallback() {
                    @Override
                    public void onFinish() {
                        // 已完成登记或以游客进入：仍受防沉迷约束，开始心跳上报
                        AntiAddictionSession.getInstance().startReport(packageName);
                    }

                    @Override
                    public void onCancel() {
                        // 未完成实名登记，按提示退出游戏
                        ActivityLifecycleTracker.getInstance().exitApp();
                    }
                });
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state. The cost is that the fragment can be lost if that state is
                // later restored.
                activity.getFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment, VERIFY_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        });
    }
}
