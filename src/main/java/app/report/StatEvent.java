/*
 * Holds the page, event, session and client fields of one statistics event, with the fields shared
 * by all events inherited from StatBase. Builder collects the same fields through chained setters,
 * each storing its argument and returning the same builder, and build copies every builder field
 * into a new StatEvent. Nothing is validated or defaulted, so any field never set stays null in
 * the built event. The builder can be reused, because each build returns a separate object.
 */
package app.report;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

/**
 * Most field names mirror key strings in StatKeys.PageKeys, such as curPageEventErrCode and
 * curpage_event_err_code; the object is plain data and sends nothing itself.
 */
public class StatEvent extends StatBase {
    public String appId;
    public String curPageEventErrCode;
    public String curPageName;
    public String curPageItemPos;
    public String sdkSessionId;
    public String curPageId;
    public String curPageEventName;
    public String unionId;
    public String curPageEventStrategyId;
    public String lang;
    public String curPageEventId;
    public String curPageEventPayType;
    public String sessionTag;
    public String sdkServiceVersion;
    public String curPageEventLoginType;
    public String clientVersion;
    public String pageLocation;

    public StatEvent() {
    }

    /**
     * Its fields are public, so they can also be assigned directly; build reads whatever they hold
     * at the moment it is called.
     */
    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String trackId;
        public String fuid;
        public String clientVersion;
        public String curPageEventName;
        public String curPageEventPayType;
        public String curPageId;
        public String curPageEventId;
        public String curPageItemPos;
        public String curPageName;
        public String pageLocation;
        public String sdkSessionId;
        public String curPageEventLoginType;
        public String curPageEventStrategyId;
        public String sdkServiceVersion;
        public String unionId;
        public String sessionTag;
        public String extra;
        public String curPageEventErrCode;
        public String lang;
        public String appId;

        /**
         * Setting a field twice keeps the last value, and passing null clears it.
         */
        public Builder setCurPageEventStrategyId(String curPageEventStrategyId) {
            this.curPageEventStrategyId = curPageEventStrategyId;
            return this;
        }

        /**
         * When PatchProxy reports isSupported, its result is returned and no copy is made.
         */
        public StatEvent build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1079, new Class[0],
                    StatEvent.class);
            if (proxy.isSupported){
                return (StatEvent) proxy.result;
            }
            // Copies all twenty builder fields, the three StatBase ones (trackId, fuid, extra)
            // included; since every field is a String, later setter calls do not change events
            // already built.
            StatEvent statEvent = new StatEvent();
            statEvent.trackId = this.trackId;
            statEvent.lang = this.lang;
            statEvent.curPageEventName = this.curPageEventName;
            statEvent.unionId = this.unionId;
            statEvent.extra = this.extra;
            statEvent.curPageEventLoginType = this.curPageEventLoginType;
            statEvent.sessionTag = this.sessionTag;
            statEvent.curPageEventId = this.curPageEventId;
            statEvent.clientVersion = this.clientVersion;
            statEvent.curPageName = this.curPageName;
            statEvent.curPageItemPos = this.curPageItemPos;
            statEvent.curPageEventErrCode = this.curPageEventErrCode;
            statEvent.curPageEventPayType = this.curPageEventPayType;
            statEvent.sdkServiceVersion = this.sdkServiceVersion;
            statEvent.sdkSessionId = this.sdkSessionId;
            statEvent.curPageId = this.curPageId;
            statEvent.curPageEventStrategyId = this.curPageEventStrategyId;
            statEvent.pageLocation = this.pageLocation;
            statEvent.appId = this.appId;
            statEvent.fuid = this.fuid;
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

        public Builder setCurPageEventErrCode(String curPageEventErrCode) {
            this.curPageEventErrCode = curPageEventErrCode;
            return this;
        }

        public Builder setCurPageEventLoginType(String curPageEventLoginType) {
            this.curPageEventLoginType = curPageEventLoginType;
            return this;
        }

        public Builder setCurPageEventId(String curPageEventId) {
            this.curPageEventId = curPageEventId;
            return this;
        }

        public Builder setCurPageEventName(String curPageEventName) {
            this.curPageEventName = curPageEventName;
            return this;
        }

        public Builder setCurPageEventPayType(String curPageEventPayType) {
            this.curPageEventPayType = curPageEventPayType;
            return this;
        }

        public Builder setCurPageId(String curPageId) {
            this.curPageId = curPageId;
            return this;
        }

        public Builder setCurPageItemPos(String curPageItemPos) {
            this.curPageItemPos = curPageItemPos;
            return this;
        }

        public Builder setCurPageName(String curPageName) {
            this.curPageName = curPageName;
            return this;
        }

        /**
         * extra, fuid and trackId fill the StatBase part of the built event rather than
         * StatEvent's own fields.
         */
        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setFuid(String fuid) {
            this.fuid = fuid;
            return this;
        }

        public Builder setLang(String lang) {
            this.lang = lang;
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

        public Builder setSdkSessionId(String sdkSessionId) {
            this.sdkSessionId = sdkSessionId;
            return this;
        }

        public Builder setUnionId(String unionId) {
            this.unionId = unionId;
            return this;
        }

        /**
         * Nothing here reads fuid or trackId from OneTrackManager, so callers pass them explicitly
         * when an event needs them.
         */
        public Builder setTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }
    }
}
