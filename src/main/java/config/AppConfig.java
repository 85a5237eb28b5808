/*
 * Plain holder pairing a numeric fuid with its service token; the fields are public and can be
 * reassigned after construction.
 */
package config;

/**
 * 服务账号属性：fuid 与 serviceToken。
 */
public class AppConfig {
    public long fuid;
    public String serviceToken;

    public AppConfig(long fuid, String serviceToken) {
        this.fuid = fuid;
        this.serviceToken = serviceToken;
    }

    public long getFuid() {
        return fuid;
    }

    public String getServiceToken() {
        return serviceToken;
    }
}
