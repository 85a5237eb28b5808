package account;

/**
 * 防沉迷的时长与时段常量（毫秒）。
 * 工作日每天可玩 1.5 小时，周末每天 3 小时；每天只允许在 8:00 到 22:00 之间游戏，
 * MIN_TIME / MAX_TIME 是这两个时刻距当天零点的毫秒数。
 */
public class AntiConstants {
    public static final long WEEKDAY_VALUE = 5400000L;
    public static final long WEEKEND_VALUE = 10800000L;
    public static final long MIN_TIME = 28800000L;
    public static final long MAX_TIME = 79200000L;

    /** 未实名登记时是否允许以游客身份进入 */
    public static boolean visitorEnabled = false;
}
