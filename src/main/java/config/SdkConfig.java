/*
 * Compile-time constants describing this SDK build: build identifiers, version tag, name and code,
 * and the OAuth jar names. Java inlines such constants into the classes that use them, so changing
 * a value means recompiling those users.
 */
package config;

public final class SdkConfig {
    public static final String BUILD_TIME = "20240731193926";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String GIT_COMMIT = "91d68132aaf4fc47354a9fb4ee090fb0a6ba81b1";
    public static final String BUILD_NUMBER = "12864";
    /**
     * The request builders in game.login append this same tag as a string literal instead of
     * reading this field, so editing it here alone leaves their sdkVersion parameter unchanged.
     */
    public static final String SDK_VERSION_TAG = "SDK_MI_SP_3.4.5";

    public static final String OAUTH_JAR_PREFIX = "mioauthjar";
    public static final String OAUTH_JAR_BASE = "mioauthjarbase";
    public static final String OAUTH_JAR_NAME = "com.xiaomi.gamecenter.sdk.oauth.jar";

    @Deprecated
    public static final String OAUTH_JAR_NAME_DEPRECATED = "com.xiaomi.gamecenter.sdk.oauth.jar";
    public static final int VERSION_CODE = 3040500;
    public static final String VERSION_NAME = "3.4.5";
    public static final String VERSION_SUFFIX = "";
}
