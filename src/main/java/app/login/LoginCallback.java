package app.login;

import account.MiAccountInfo;

/**
 * 登录结果：code 为 0 表示成功，account 为登录的账号（失败或取消时为 null）。
 */
public interface LoginCallback {
    void onLoginResult(int code, MiAccountInfo account);
}
