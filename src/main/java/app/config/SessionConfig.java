/*
 * Shares one volatile session-time value across threads for stats reports.
 */
package app.config;

/**
 * 当前会话时间（登录后的用户 id 作为数值保存），供统计上报共用。
 */
public class SessionConfig {
    public static volatile long sessionTime;

    public static void setSessionTime(long time) {
        sessionTime = time;
    }
}
