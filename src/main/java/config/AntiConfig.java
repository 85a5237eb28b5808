/*
 * Holds one process-wide set of anti-addiction state, reached through a lazily created singleton.
 * init fills the package name and device info, login checks set game and login info, and account
 * code stores the current account. Each field is volatile, so a write on one thread is seen by
 * readers on others. Fields are still set one at a time, so a reader may see a new loginInfo next
 * to an older gameInfo.
 */
package config;

import android.content.Context;

import account.MiAccountInfo;
import model.DeviceInfo;
import model.GameInfo;
import model.LoginInfo;

/**
 * 防沉迷状态：登录信息、游戏信息、设备信息、包名、当前账号。
 * 启动时在 app.login.DeviceInfo.init 之后调用 {@link #init(Context)}；登录校验时设置游戏与登录信息；账号由 SdkConfig 的账号存储放在这里。
 */
public class AntiConfig {
    /**
     * Created by getInstance with double-checked locking; volatile keeps another thread from
     * seeing a half-built object.
     */
    private static volatile AntiConfig instance;

    public volatile LoginInfo loginInfo;
    public volatile GameInfo gameInfo;
    public volatile DeviceInfo deviceInfo;
    public volatile String packageName;
    public volatile MiAccountInfo accountInfo;

    public static AntiConfig getInstance() {
        if (instance == null) {
            synchronized (AntiConfig.class) {
                if (instance == null) {
                    instance = new AntiConfig();
                }
            }
        }
        return instance;
    }

    /** 记下包名，并由 app.login.DeviceInfo 的设备信息建立防沉迷设备信息 */
    public void init(Context context) {
        packageName = context.getPackageName();
        // Takes the values app.login.DeviceInfo holds at this moment; later changes there don't
        // reach this object, so init must run after they are filled.
        deviceInfo = new DeviceInfo(app.login.DeviceInfo.imei, app.login.DeviceInfo.imsi, app.login.DeviceInfo.getOaid(),
                app.login.DeviceInfo.getDeviceId(context), app.login.DeviceInfo.userAgent, app.login.DeviceInfo.deviceKey);
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public MiAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(MiAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getSdkVersion() {
        return SdkConfig.SDK_VERSION_TAG;
    }
}
