/*
 * Anti-addiction game descriptor. The constructor leaves sessionKey null, and AccountCache.get
 * returns null for a null key, so sessionKey must be assigned through the public field before it
 * works as a cache key.
 */
package model;

/**
 * 游戏信息：防沉迷用 gameId / 包名 / 是否未实名 / 是否本地账号；支付用 sessionKey（账号缓存的键）。
 */
public class GameInfo {
    public String gameId;
    public String packageName;
    public boolean unregistered;
    public boolean localLogin;
    public String sessionKey;

    public GameInfo(String gameId, String packageName, boolean unregistered, boolean localLogin) {
        this.gameId = gameId;
        this.packageName = packageName;
        this.unregistered = unregistered;
        this.localLogin = localLogin;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
