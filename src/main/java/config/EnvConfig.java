/*
 * Keeps a process-wide staging switch and optional test host, and rewrites request URLs to that
 * host while staging is on.
 */
package config;

/**
 * 运行环境设置 (release / staging)。
 *
 * <pre>
 * EnvConfig.isStaging()                  staging 开关；URL 持有者据此选择 staging 地址
 * EnvConfig.isDebug()                    = config.SdkConfig.DEBUG
 * EnvConfig.getEnvironment()             "staging" 或 "release"
 * EnvConfig.setStaging(on, testHost)     打开/关闭 staging；testHost 形如 "http://127.0.0.1:8080"（可为 null）
 * EnvConfig.resolveUrl(url)              staging 且设置了测试主机时，把 url 的 scheme+host[:port] 换成测试主机，
 *                                        例如 "https://a.example/x?y=1" -> "http://127.0.0.1:8080/x?y=1"；否则原样返回
 * </pre>
 * http.HttpClient 对它打开的每个 URL 都调用 resolveUrl，所以经它发出的请求在 staging 下都到达测试主机。
 * 不经 HttpClient 发请求的代码自己调用 resolveUrl。
 */
public final class EnvConfig {
    public static final String ENV_STAGING = "staging";
    public static final String ENV_RELEASE = "release";

    /**
     * Both fields are written separately by setStaging, so a concurrent resolveUrl may pair a new
     * flag with the old host; resolveUrl reads stagingHost once into a local so it checks and uses
     * the same value.
     */
    private static volatile boolean staging;
    private static volatile String stagingHost;

    private EnvConfig() {
    }

    public static boolean isStaging() {
        return staging;
    }

    public static boolean isDebug() {
        return SdkConfig.DEBUG;
    }

    public static String getEnvironment() {
        return staging ? ENV_STAGING : ENV_RELEASE;
    }

    public static void setStaging(boolean on, String testHost) {
        staging = on;
        stagingHost = testHost;
    }

    public static String resolveUrl(String url) {
        String host = stagingHost;
        // Turning staging on with a null test host leaves URLs untouched; only holders such as
        // ApiUrls still switch to their staging addresses.
        if (!staging || host == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = schemeEnd + 3;
        // Scans from just after "://" to the first '/', '?' or '#', or to the end; everything from
        // there on is kept, so a URL with only scheme and host becomes the test host alone.
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return host + url.substring(pathStart);
    }
}
