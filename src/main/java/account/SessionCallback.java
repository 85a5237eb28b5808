/*
 * Holds the member data refreshed after login: the account's fuid, whether the login went through
 * the game service, and the level and VIP data.
 */
package account;

/**
 * 登录后刷新得到的会员信息：账号 fuid、是否游戏服务登录、用户等级和 VIP 信息，存在 SdkSession 里。
 */
public class SessionCallback {
    public long fuid;
    public boolean service;
    public UserLevelInfo userLevelInfo;
    public VipInfo vipInfo;

    public SessionCallback(long fuid, boolean service, UserLevelInfo userLevelInfo, VipInfo vipInfo) {
        this.fuid = fuid;
        this.service = service;
        this.userLevelInfo = userLevelInfo;
        this.vipInfo = vipInfo;
    }
}
