/*
 * Gathers device and app facts into static fields once at startup, and reads package data on
 * demand. init fills in the user agent, SIM operator, IMEI/IMSI, network type, OAID, the debug and
 * manifest flags, a persisted client id and a device key. It is synchronized so that concurrent
 * calls do not interleave. Fields stay null or false until init runs, and getDeviceId depends on
 * the imei that init sets. The package getters query PackageManager on every call and fall back to
 * null, 0 or "" when the package is not installed.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.crypto.HashUtil;
import app.oaid.MiuiIdentifierManager;
import app.oaid.OaidProviderFactory;
import config.SdkConfig;
import device.MetaDataReader;

/**
 * 设备与应用的静态信息。启动时调用一次 {@link #init(Context)} 填充；之后各处直接读字段。
 * 游戏中心服务应用（SERVICE_PACKAGE）的版本按需从 PackageManager 读取。
 */
public final class DeviceInfo {
    /** 游戏中心服务应用的包名 */
    public static final String SERVICE_PACKAGE = "com.xiaomi.gamecenter.sdk.service";
    /** 服务应用清单里记录服务版本的 meta-data 名 */
    public static final String SERVICE_VERSION_KEY = "sdk_service_version";
    /** 游戏清单里的 meta-data 名 */
    public static final String META_CHANNEL = "channel";
    /**
     * Names of manifest meta-data entries that init reads as booleans.
     */
    public static final String META_GAME_ENHANCE = "MiGameEnhance";
    public static final String META_XMSDK_SCENE = "xmsdk_scene";
    /**
     * The private preferences file that keeps the generated client id across restarts.
     */
    private static final String PREFS = "mio_device";
    private static final String KEY_CLIENT_ID = "clientId";

    /** SDK 版本号 */
    public static int version = SdkConfig.VERSION_CODE;
    public static String userAgent;
    public static String imei;
    public static String imeiMd5;
    public static String imsi;
    public static String oaid;
    public static String operatorCode;
    public static String CARRIER;
    public static String NETWORK;
    public static String clientId;
    public static String deviceKey;
    public static boolean isDebug;
    public static boolean miGameEnhance;
    public static boolean xmsdkScene;

    private DeviceInfo() {
    }

    public static synchronized void init(Context context) {
        // Five parts joined by "|": manufacturer, model, release, incremental build and API level.
        userAgent = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|"
                + Build.VERSION.INCREMENTAL + "|" + Build.VERSION.SDK_INT;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, operator, carrier, imei and imsi keep their previous
        // values, which are null on a first run.
        if (tm != null) {
            operatorCode = tm.getSimOperator();
            CARRIER = tm.getSimOperatorName();
            // 没有 READ_PHONE_STATE 权限（或 Android 10 起的普通应用）读不到 imei/imsi
            try {
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                imei = null;
                imsi = null;
            }
        }
        // A null or empty imei gives "" rather than a hash of nothing.
        imeiMd5 = TextUtils.isEmpty(imei) ? "" : HashUtil.hash(imei.getBytes(StandardCharsets.UTF_8));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, leaves NETWORK null.
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        NETWORK = network == null ? null : network.getTypeName();
        oaid = OaidProviderFactory.getProvider().getOaid(context);
        // MIUI 提供方读不到时给出 VALUE_READ_FAIL：按普通提供方的空值处理，不当作 OAID 发出
        if (MiuiIdentifierManager.VALUE_READ_FAIL.equals(oaid)) {
            oaid = "";
        }
        // Tests the FLAG_DEBUGGABLE bit of the app's own flags.
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // parseBoolean is true only for "true", in any case; missing meta-data (null) gives false.
        miGameEnhance = Boolean.parseBoolean(MetaDataReader.readMetaData(context, META_GAME_ENHANCE));
        xmsdkScene = Boolean.parseBoolean(MetaDataReader.readMetaData(context, META_XMSDK_SCENE));
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        // On first run, a random UUID is generated and saved with apply, which writes in the
        // background; later runs reuse the saved id.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        // This must come after imei is read, because getDeviceId uses it. deviceKey is the MD5 hex
        // of the imei or ANDROID_ID, and null when neither is available.
        String deviceId = getDeviceId(context);
        deviceKey = deviceId == null ? null : HashUtil.hash(deviceId.getBytes(StandardCharsets.UTF_8));
    }

    /** imei，没有时用 ANDROID_ID */
    public static String getDeviceId(Context context) {
        // A null or empty imei falls back to ANDROID_ID.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getOperatorCode() {
        return operatorCode;
    }

    public static String getOperatorName() {
        return CARRIER;
    }

    /** 游戏清单 meta-data "channel"，没有时为 null */
    public static String getChannel(Context context) {
        return MetaDataReader.readMetaData(context, META_CHANNEL);
    }

    /** 游戏的 versionName */
    public static String getClientVersion(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName(), 0);
        return info == null ? null : info.versionName;
    }

    /** 游戏的 versionCode，读不到为 0 */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName(), 0);
        return info == null ? 0 : info.versionCode;
    }

    /** 服务应用的 versionName，未安装为 "" */
    public static String getSdkVersionName(Context context) {
        PackageInfo info = packageInfo(context, SERVICE_PACKAGE, 0);
        // A missing package and a null versionName both map to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 服务应用的 versionCode，未安装为 0 */
    public static int getServiceVersionCode(Context context) {
        PackageInfo info = packageInfo(context, SERVICE_PACKAGE, 0);
        return info == null ? 0 : info.versionCode;
    }

    /** 服务应用清单 meta-data 里 key 的值，没有为 "" */
    public static String getServiceVersion(Context context, String key) {
        PackageInfo info = packageInfo(context, SERVICE_PACKAGE, PackageManager.GET_META_DATA);
        // A missing link in the chain (package, application info or meta-data bundle) yields "".
        // Non-string values are rendered with String.valueOf, so an integer 5 becomes "5".
        Object value = info == null || info.applicationInfo == null || info.applicationInfo.metaData == null
                ? null : info.applicationInfo.metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * NameNotFoundException means the package is not installed. It is mapped to null, and each
     * caller turns that into its own default.
     */
    private static PackageInfo packageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
