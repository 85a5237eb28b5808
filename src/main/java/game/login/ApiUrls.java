/*
 * Builds account and role endpoint URLs on a host chosen by EnvConfig.isStaging at each call, so
 * toggling staging takes effect for the next URL built.
 */
package game.login;

import config.EnvConfig;

/**
 * 账号与角色服务器地址；staging 时指向测试主机
 */
public class ApiUrls {
    private static String getAccountHost() {
        return EnvConfig.isStaging() ? "http://account-staging.example" : "https://account.example";
    }

    public static String getAccountInitUrl() {
        return getAccountHost() + "/account/init";
    }

    public static String getLoginAppAccountUrl() {
        return getAccountHost() + "/account/loginAppAccount";
    }

    public static String getUploadRoleUrl() {
        return getAccountHost() + "/role/upload";
    }
}
