/*
 * Gives an immutable snapshot that pairs an appId with the signed-in account's numeric uid and
 * token, built by loadSession from the SDK's shared account store.
 */
package zennolia.account;

import com.xiaomi.gamecenter.sdk.SdkConfig;

import account.MiAccountInfo;

/**
 * 本地登录的会话：游戏 appId 下当前登录账号的 uuid（即 uid）与服务令牌（即 session）。
 */
public class AccountSession {
    public final String appId;
    public final long uuid;
    public final String serviceToken;

    public AccountSession(String appId, long uuid, String serviceToken) {
        this.appId = appId;
        this.uuid = uuid;
        this.serviceToken = serviceToken;
    }

    /** 从账号存储读出当前账号；没有账号时 uuid 为 -1、令牌为 null */
    public static AccountSession loadSession(String appId) {
        // The account store is read on every call, and nothing is cached, so a later login needs a
        // fresh loadSession.
        MiAccountInfo account = SdkConfig.getInstance().getAccountStore().getAccount();
        if (account == null) {
            // Callers detect "no account" by uuid == -1.
            return new AccountSession(appId, -1, null);
        }
        // A null or non-decimal uid makes Long.parseLong throw NumberFormatException, which is not
        // caught here.
        return new AccountSession(appId, Long.parseLong(account.getUid()), account.getSession());
    }

    public long getUuid() {
        return uuid;
    }

    public String getServiceToken() {
        return serviceToken;
    }
}
