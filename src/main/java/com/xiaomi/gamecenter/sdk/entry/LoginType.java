/*
 * Renaming a constant changes the name the service receives.
 */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * 登录方式：自动登录（有已登录账号时直接使用）或手动登录。以 toString 的名字传给游戏服务。
 */
public enum LoginType {
    AUTO,
    MANUAL
}
