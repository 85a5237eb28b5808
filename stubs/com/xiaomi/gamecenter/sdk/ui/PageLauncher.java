// Stand-in for the account sign-in page (an activity of the sign-in library). It answers on the
// main thread with the result a caller put on it; with no account put on it, with the cancel code.
package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import account.MiAccountInfo;
import stats.PageEvent;

public class PageLauncher {
    public static final int CANCELLED = -12;
    private static volatile int resultCode = CANCELLED;
    private static volatile MiAccountInfo account;

    public static void setResult(int code, MiAccountInfo accountInfo) {
        resultCode = code;
        account = accountInfo;
    }

    public static void open(Activity activity, PageEvent page, ActionTransfor.Request request,
                            final ActionTransfor.Callback callback, boolean forResult) {
        final ActionTransfor.Request result = new ActionTransfor.Request();
        result.resultCode = account != null ? resultCode : (resultCode == 0 ? CANCELLED : resultCode);
        if (account != null) {
            result.extras.putParcelable("account", account);
            result.extras.putLong("uid", Long.parseLong(account.getUid()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
