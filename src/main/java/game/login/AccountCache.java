/*
 * Builds a uid/session snapshot from the stored account, but only when the caller's key equals the
 * current app's id, so a key for another app gets null. parseCached adds validity checks on top of
 * get. clearCacheFor erases the stored account only when get would have returned it.
 */
package game.login;

import com.xiaomi.gamecenter.sdk.SdkConfig;

import account.MiAccountInfo;
import app.AppEntry;

/**
 * 账号缓存：以游戏的 app id 为键，取该游戏当前登录的账号（SdkConfig 的账号存储）。
 */
public class AccountCache {
    public final String uid;
    public final String session;

    public AccountCache(String uid, String session) {
        this.uid = uid;
        this.session = session;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }

    /**
     * key 是当前游戏的 app id 且有登录账号时返回该账号，否则 null
     */
    public static AccountCache get(String key) {
        AppEntry entry = SdkConfig.appInfo;
        MiAccountInfo account = SdkConfig.getInstance().getAccountStore().getAccount();
        // Any null input or an id mismatch yields null; e.g. key "123" with current app id "456"
        // returns null even when an account is stored.
        if (key == null || entry == null || account == null || !key.equals(entry.getAppId())) {
            return null;
        }
        return new AccountCache(account.getUid(), account.getSession());
    }

    /**
     * 同 get，但只有 uid 是数字且 session 非空的账号才算有效
     */
    public static AccountCache parseCached(String key) {
        AccountCache cache = get(key);
        if (cache == null || cache.session == null || cache.session.isEmpty()) {
            return null;
        }
        try {
            // Only tests that uid parses as a long; a uid like "12ab", or one beyond
            // Long.MAX_VALUE, is rejected.
            Long.parseLong(cache.uid);
            return cache;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 清掉 key 对应的账号，下次从登录开始
     */
    public static void clearCacheFor(String key) {
        if (get(key) != null) {
            SdkConfig.getInstance().getAccountStore().setAccount(null);
        }
    }
}
