// Stand-in for the ad service's configuration object (com.ht.adsdk.core.config.AdConfig): holds the test init value.
package com.ht.adsdk.core.config;

public class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();
    public String testInitValue;

    public String getTestInitValue() {
        return testInitValue;
    }
}
