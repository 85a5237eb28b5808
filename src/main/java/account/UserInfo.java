/*
 * Holds one game-service login outcome: the result code, the account, and the name and key the
 * service returned. Every field is public and can be changed after construction.
 */
package account;

/**
 * 游戏服务的登录结果：结果码、登录的账号，以及服务给出的账号名和会话 key。
 */
public class UserInfo {
    public int code;
    public MiAccountInfo accountInfo;
    public String name;
    /**
     * This is the session key that toString leaves out.
     */
    public String key;

    public UserInfo(int code, MiAccountInfo accountInfo, String name, String key) {
        this.code = code;
        this.accountInfo = accountInfo;
        this.name = name;
        this.key = key;
    }

    public int getCode() {
        return code;
    }

    public MiAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // key 是会话凭据，不写进日志
        return "UserInfo{code=" + code + ", name=" + name + ", account=" + accountInfo + "}";
    }
}
