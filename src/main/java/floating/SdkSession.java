/*
 * Holds process-wide session state (user info, callback, config, enabled flag, session id and
 * timestamp) in one lazily created shared instance. Callers fill it through the setters and read
 * it back through the getters. The info-derived getters return null while no UserInfo is set,
 * which clearInfo restores. isEnabled reads the flag so that only "N" in any letter case disables.
 * Each non-trivial method first calls PatchProxy.proxy and, when its result reports isSupported,
 * returns that result instead of running its own body.
 */
package floating;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import config.AppConfig;

import account.UserInfo;
import account.SessionCallback;

public class SdkSession {

    /**
     * Stays null until the first getInstance call creates it; being public, it can also be
     * reassigned from outside.
     */
    public static SdkSession instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static SdkSession getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1568,
                new Class[0], SdkSession.class);
        if (proxyResult.isSupported) {
            return (SdkSession) proxyResult.result;
        }
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (SdkSession.class) {
                if (instance == null) {
                    instance = new SdkSession();
                }
            }
        }
        return instance;
    }

    public UserInfo info;
    public SessionCallback callback;
    public AppConfig config;
    /**
     * Only "N" (any case) disables the session; null or any other value counts as enabled in
     * isEnabled.
     */
    public String enabledFlag;
    public String sessionId;
    public long timestamp;

    public void clearInfo() {
        info = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    /**
     * Synchronized on this instance, as getCallback is, so a callback set on one thread is read
     * under the same monitor on another.
     */
    public synchronized void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public UserInfo getInfo() {
        return info;
    }

    public String getInfoName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1569,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // With no user info set, the name, code and key getters all return null rather than
        // throwing.
        if (info == null) {
            return null;
        }
        return info.getName();
    }

    public String getInfoCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1570,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (info == null) {
            return null;
        }
        // The code is turned into text with String.valueOf, unlike the name and key, which are
        // returned as they are.
        return String.valueOf(info.getCode());
    }


    public long getTimestamp() {
        return timestamp;
    }

    public String getInfoKey() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1571,
                new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (info == null) {
            return null;
        }
        return info.getKey();
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public boolean isEnabled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1572,
                new Class[0], boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Example: a flag of null gives true, "n" gives false, and "Y" gives true.
        return !"N".equalsIgnoreCase(enabledFlag);
    }

    public synchronized SessionCallback getCallback() {
        return callback;
    }

    public AppConfig getConfig() {
        return config;
    }
}
