// Stand-in for the connection to the game-center service app (its sign-in, billing and
// float-window services). Sign-in answers with what a caller put on it; billing answers unpaid
// (-18003) unless a caller sets it paid; the connection succeeds unless a caller sets a failure code.
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.os.Bundle;

import account.MiAccountInfo;
import account.UserInfo;
import model.BuyInfo;

public class SDKConnection {
    private static volatile SDKConnection instance;
    private static final LoginService loginService = new LoginService();
    private static final PayService payService = new PayService();
    private static final FloatWindowService floatWindowService = new FloatWindowService();
    private static volatile int connectCode = 0;
    private static volatile boolean bound;
    public volatile int loginNotified;

    public static SDKConnection getInstance() {
        if (instance == null) {
            synchronized (SDKConnection.class) {
                if (instance == null) {
                    instance = new SDKConnection();
                }
            }
        }
        return instance;
    }

    /** 0 lets the binding succeed; any other code makes connecting fail with it. */
    public static void setConnectCode(int code) {
        connectCode = code;
        bound = false;
    }

    public static void connect(Context context) {
        bound = connectCode == 0;
    }

    public static void bindService(Context context) {
        connect(context);
    }

    public static int checkAndConnect() {
        bound = connectCode == 0;
        return connectCode;
    }

    public static int getStatus() {
        return bound ? 0 : connectCode;
    }

    public static LoginService getLoginService() {
        return loginService;
    }

    public static PayService getPayService() {
        return payService;
    }

    public static FloatWindowService getService(boolean connectIfNeeded) {
        return floatWindowService;
    }

    public void notifyLoginSuccess() {
        loginNotified++;
    }

    public static class LoginService {
        private volatile UserInfo answer;
        private volatile MiAccountInfo platformAccount;

        /** What miLogin answers (null: the service answers nothing). */
        public void setAnswer(UserInfo answer) {
            this.answer = answer;
        }

        public void setPlatformAccount(MiAccountInfo account) {
            this.platformAccount = account;
        }

        public UserInfo miLogin(Bundle clientInfo, String lastAccount, Bundle params) {
            return answer;
        }

        public MiAccountInfo getPlatformAccount(Bundle clientInfo) {
            return platformAccount;
        }
    }

    public static class PayService {
        private volatile int code = -18003;

        /** 0 makes the next payments succeed; any other code is answered as it is. */
        public void setResult(int code) {
            this.code = code;
        }

        public int miUniPay(BuyInfo buyInfo, Bundle payParams, Bundle extras) {
            return code;
        }
    }

    public static class FloatWindowService {
        private volatile int code = 0;

        public void setResult(int code) {
            this.code = code;
        }

        public int setFloatWindowShow(String appId, Bundle clientInfo, boolean show) {
            return code;
        }
    }
}
