package app.report;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

/**
 * Stat event whose fields are all strings; a field the builder never set stays null.
 */
public class StatEvent extends StatBase {
    public String appId;
    public String client;
    public String curPageEventId;
    public String errCode;
    public String eventName;
    public String itemPos;
    public String loginType;
    public String pageId;
    public String pageLocation;
    public String pageName;
    public String payType;
    public String prePageName;
    public String sdkServiceVersion;
    public String sessionId;
    public String strategyId;
    public String unionId;
    public String lang;

    public StatEvent() {
    }

    /**
     * Each setter stores its argument in one builder field and returns the builder, so calls can
     * be chained in any order; setting a field twice keeps the last value.
     */
    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String appId;
        public String client;
        public String clientVersion;
        public String curPageEventId;
        public String errCode;
        public String eventName;
        public String itemPos;
        public String loginType;
        public String pageId;
        public String pageLocation;
        public String pageName;
        public String payType;
        public String prePageName;
        public String sdkServiceVersion;
        public String sessionId;
        public String sessionTag;
        public String strategy;
        public String strategyId;
        public String unionId;
        public String lang;

        public Builder setPrePageName(String prePageName) {
            this.prePageName = prePageName;
            return this;
        }

        /**
         * When a patch redirect reports support, its result is returned instead. Otherwise a new
         * StatEvent is built on each call, so one builder can produce several events, and later
         * setter calls do not change events already built. Fields inherited from StatBase are
         * filled here too.
         */
        public StatEvent build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1079, new Class[0],
                    StatEvent.class);
            if (proxy.isSupported){
                return (StatEvent) proxy.result;
            }
            StatEvent statEvent = new StatEvent();
            statEvent.category = this.appId;
            statEvent.pageName = this.unionId;
            statEvent.loginType = this.curPageEventId;
            statEvent.pageId = this.sessionId;
            statEvent.action = this.strategy;
            statEvent.strategyId = this.payType;
            statEvent.sdkServiceVersion = this.sessionTag;
            statEvent.payType = this.itemPos;
            statEvent.unionId = this.clientVersion;
            statEvent.curPageEventId = this.pageId;
            statEvent.errCode = this.loginType;
            statEvent.client = this.strategyId;
            statEvent.prePageName = this.errCode;
            statEvent.sessionId = this.sdkServiceVersion;
            statEvent.eventName = this.pageName;
            statEvent.itemPos = this.eventName;
            statEvent.pageLocation = this.prePageName;
            statEvent.lang = this.pageLocation;
            statEvent.appId = this.lang;
            statEvent.timestamp = this.client;
            return statEvent;
        }

        public Builder setPageLocation(String pageLocation) {
            this.pageLocation = pageLocation;
            return this;
        }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder setStrategyId(String strategyId) {
            this.strategyId = strategyId;
            return this;
        }

        public Builder setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public Builder setItemPos(String itemPos) {
            this.itemPos = itemPos;
            return this;
        }

        public Builder setCurPageEventId(String curPageEventId) {
            this.curPageEventId = curPageEventId;
            return this;
        }

        public Builder setErrCode(String errCode) {
            this.errCode = errCode;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setLoginType(String loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setStrategy(String strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public Builder setClient(String client) {
            this.client = client;
            return this;
        }

        public Builder setUnionId(String unionId) {
            this.unionId = unionId;
            return this;
        }

        public Builder setSdkServiceVersion(String sdkServiceVersion) {
            this.sdkServiceVersion = sdkServiceVersion;
            return this;
        }

        public Builder setSessionTag(String sessionTag) {
            this.sessionTag = sessionTag;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
