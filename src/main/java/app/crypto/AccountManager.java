/*
 * A lazily created singleton that gives the account type for a cache key. It returns null when
 * AccountCache has no entry, VISITOR when the saved LoginInfo is a visitor, and MI otherwise,
 * including when no LoginInfo is saved.
 */
package app.crypto;

import com.xiaomi.gamecenter.sdk.utils.AccountType;

import config.AntiConfig;
import game.login.AccountCache;
import model.LoginInfo;

/**
 * 账号类型：缓存里有账号时，游客为 VISITOR，其余为 MI；没有账号为 null
 */
public class AccountManager {
    private static volatile AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * The key only decides whether an account exists. The type comes from the global LoginInfo,
     * not from the cached entry.
     */
    public AccountType getAccountType(String key) {
        if (AccountCache.get(key) == null) {
            return null;
        }
        LoginInfo loginInfo = AntiConfig.getInstance().getLoginInfo();
        return loginInfo != null && loginInfo.isVisitor() ? AccountType.VISITOR : AccountType.MI;
    }
}
