/*
 * Process-wide session data for stats. sessionId is generated once, when the class loads. fuid and
 * extra are volatile so that writes are seen by other threads; extra has no setter here.
 */
package app.login;

import java.util.UUID;

/**
 * 本次进程的会话信息：会话 id（进程内不变）、登录后的用户 id（fuid）和附加信息，供统计上报读取。
 */
public class SessionTracker {
    public static final String sessionId = UUID.randomUUID().toString();
    public static volatile long fuid;
    public static volatile String extra;

    public static void setUserId(long userId) {
        fuid = userId;
    }

    public static long getFuid() {
        return fuid;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getExtra() {
        return extra;
    }
}
