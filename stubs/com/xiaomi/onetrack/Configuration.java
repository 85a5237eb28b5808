// Stand-in for the analytics client's configuration (outside code): holds the values its builder was given.
package com.xiaomi.onetrack;

public class Configuration {
    public String appId;
    public OneTrack.Mode mode;
    public boolean international;
    public boolean exceptionCatcherEnable;
    public boolean useCustomPrivacyPolicy;

    public static class Builder {
        private final Configuration configuration = new Configuration();

        public Builder setAppId(String appId) {
            configuration.appId = appId;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            configuration.mode = mode;
            return this;
        }

        public Builder setInternational(boolean international) {
            configuration.international = international;
            return this;
        }

        public Builder setExceptionCatcherEnable(boolean enable) {
            configuration.exceptionCatcherEnable = enable;
            return this;
        }

        public Builder setUseCustomPrivacyPolicy(boolean use) {
            configuration.useCustomPrivacyPolicy = use;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
