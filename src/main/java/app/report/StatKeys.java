/*
 * Groups the string keys and fixed names used in statistics reporting into five nested classes
 * that hold only constants: page fields, extra parameters, common properties, app identifiers and
 * event names. Some values appear in two groups, such as client in PageKeys and ParamKeys and
 * game_sdk_ver in ParamKeys and CommonKeys.
 */
package app.report;

public class StatKeys {

    /**
     * Most keys are the snake_case forms of StatEvent field names, such as curPageItemPos and
     * curpage_item_pos; client and prepage_name have no matching StatEvent field.
     */
    public static class PageKeys {
        public static final String client = "client";
        public static final String unionId = "unionid";
        public static final String clientVersion = "client_version";
        public static final String lang = "lang";
        public static final String prePageName = "prepage_name";
        public static final String sdkServiceVersion = "sdk_service_version";
        public static final String sdkSessionId = "sdk_sessionid";
        public static final String curPageId = "curpage_id";
        public static final String curPageEventId = "curpage_event_id";
        public static final String curPageEventLoginType = "curpage_event_login_type";
        public static final String curPageEventPayType = "curpage_event_pay_type";
        public static final String curPageEventStrategyId = "curpage_event_strategy_id";
        public static final String curPageEventName = "curpage_event_name";
        public static final String curPageName = "curpage_name";
        public static final String curPageEventErrCode = "curpage_event_err_code";
        public static final String curPageItemPos = "curpage_item_pos";
    }

    /**
     * Parameter keys kept separate from the page keys; client and game_sdk_ver repeat values found
     * in other groups.
     */
    public static class ParamKeys {
        public static final String mid = "mid";
        public static final String exStack = "ex_stack";
        public static final String step = "step";
        public static final String orderId = "order_id";
        public static final String client = "client";
        public static final String gameSdkVer = "game_sdk_ver";
        public static final String num = "num";
    }

    /**
     * Twelve of these fifteen values equal the literal names OneTrackManager uses for its common
     * properties and for the fuid and track_id dynamic properties, so editing a value here does
     * not change those literals.
     */
    public static class CommonKeys {
        public static final String extra = "extra";
        public static final String trackId = "track_id";
        public static final String ac = "ac";
        public static final String cid = "cid";
        public static final String expId = "exp_id";
        public static final String carrier = "carrier";
        public static final String devAppId = "dev_appid";
        public static final String ua = "ua";
        public static final String androidUid = "android_uid";
        public static final String gcRam = "gc_ram";
        public static final String gcRom = "gc_rom";
        public static final String gameSdkVer = "game_sdk_ver";
        public static final String sdkJarVersion = "sdk_jar_version";
        public static final String gameVersion = "game_version";
        public static final String fuid = "fuid";
    }

    /**
     * Fixed identifiers that are used exactly as written.
     */
    public static class AppKeys {
        public static final String bid = "bid522";
        public static final String channel = "xmsdk";
        public static final String statName = "gamesdkstat";
    }

    /**
     * Event type names in upper snake case, except milink, which is lowercase.
     */
    public static class EventKeys {
        public static final String eventPv = "EVENT_PV";
        public static final String eventClick = "EVENT_CLICK";
        public static final String eventOpen = "EVENT_OPEN";
        public static final String eventLogin = "EVENT_LOGIN";
        public static final String eventUpdate = "EVENT_UPDATE";
        public static final String eventPay = "EVENT_PAY";
        public static final String milink = "milink";
    }
}
