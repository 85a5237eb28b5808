package antiaddiction;

/**
 * 防沉迷开关。
 */
public class AntiAddictionConfig {
    /** 未实名登记（404）的账号是否要求先完成实名登记 */
    public static boolean unregisteredCheckEnabled = true;
}
