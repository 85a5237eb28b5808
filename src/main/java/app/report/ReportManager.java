/*
 * Collects statistics events and forwards them to two reporters, the OneTrackManager tracker and
 * StatsReporter, plus a trace log for login and pay events. init() only stores the context and
 * identifiers in static fields; the reporters themselves are set up lazily by ensureInitialized()
 * the first time a report task runs on the background executor. Each report method builds its
 * parameter map off the caller's thread, skipping null or empty values, and drops the event if
 * init() was never called. setUserId and setSessionId instead run on the caller's thread and push
 * identifiers straight to both reporters.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.reportsdk.ReportType;
import com.xiaomi.gamecenter.sdk.log.TraceLogger;
import com.xiaomi.onetrack.OnMainThreadException;

import java.util.HashMap;

import app.common.StatEnvironment;
import app.common.StatRequest;

import app.concurrent.AppExecutors;

import app.crypto.StatsReporter;

import app.login.DeviceInfo;

public class ReportManager {
    public static final String TAG = "DataCollectFactory";
    /**
     * Empty until init(); getClientId reads it from background tasks to fill the "client"
     * parameter at send time.
     */
    public static volatile String clientId = "";
    public static Context context;
    /**
     * Set to true only inside the locked block of ensureInitialized, after both reporters are set
     * up; being volatile lets the unlocked first check see it.
     */
    public static volatile Boolean init = false;
    public static int sdkType;
    public static String channel;
    public static String appId;
    public static String packageName;

    /**
     * Only records settings and creates no reporter, so it is cheap to call on the main thread; it
     * must run before any report call, or those calls return without sending.
     */
    public static void init(final Context context, final String appId, final String clientId, final String packageName, final int sdkType, final String channel) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this static field.
        ReportManager.context = context.getApplicationContext();
        ReportManager.clientId = clientId;
        ReportManager.appId = appId;
        ReportManager.packageName = packageName;
        ReportManager.sdkType = sdkType;
        ReportManager.channel = channel;
    }

    public static String getClientId() {
        return clientId;
    }

    /**
     * Delegates to the tracker with the stored context; it declares OnMainThreadException, so
     * callers must handle that exception.
     */
    public static String getOaid() throws OnMainThreadException {
        return OneTrackManager.getInstance().getOaid(context);
    }


    // Lazily sets up the reporters; returns true while init() has not been called yet.
    public static boolean ensureInitialized() {
        // Fast path without locking once setup is done; false tells the caller it may go on
        // reporting.
        if (init) {
            return false;
        }
        // No context means init() was never called: true tells the report methods to drop the
        // event.
        if (context == null) {
            return true;
        }
        // Checked again under the class lock so StatsReporter.init and the tracker init run only
        // once even when several background tasks arrive together.
        synchronized (ReportManager.class) {
            if (!init) {
                StatsReporter.init(context, appId, clientId, packageName, sdkType, channel);
                // A failure to load the native library is caught and ignored, so setup still
                // finishes and init becomes true.
                try {
                    System.loadLibrary("msaoaidsec");
                } catch (Throwable e) {
                 }
                OneTrackManager.getInstance().init(context);
                // Set last, after both inits, so a concurrent caller that sees true finds the
                // reporters ready.
                init = true;
                return false;
            }
        }
        return false;
    }


    public static void logEvent(ReportEvent event) {
        writeEventLog(event);
    }

    /**
     * Writes one trace line of the form type&json, where type is "pay" only for EVENT_PAY and
     * "login" otherwise; an EVENT_UPDATE or null-type event, which TextUtils.equals compares
     * without failing, gives a line starting "login&".
     */
    public static void writeEventLog(ReportEvent event) {

        // The request carries the event type and num together with the device id and SDK version
        // from StatEnvironment.
        StatRequest statRequest = new StatRequest(event.eventType, "mioauthjar", event.num,
            StatEnvironment.getDeviceId(), StatEnvironment.getSdkVersion());

        String logType = "login";
        if (TextUtils.equals(event.eventType, "EVENT_PAY")) {
            logType = "pay";
        }

        TraceLogger.getInstance().logEvent(StatEnvironment.getDeviceId(), "", logType+"&" + statRequest.toJson().toString());
    }


    /**
     * Runs on the background executor, so the event is read when the task runs rather than when it
     * is queued; changes made to the same event after this call may be sent.
     */
    public static void reportClick(final StatEvent event) {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureInitialized()) {
                    return;
                }
                // Null or empty fields are left out rather than sent as empty strings; ac, client
                // and data_type are always present.
                HashMap param = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(event.clientVersion)) {
                    param.put("client_version", event.clientVersion);
                }
                if (!TextUtils.isEmpty(event.fuid)) {
                    param.put("fuid", event.fuid);
                }
                if (!TextUtils.isEmpty(event.trackId)) {
                    param.put("track_id", event.trackId);
                }
                if (!TextUtils.isEmpty(event.extra)) {
                    param.put("extra", event.extra);
                }
                if (!TextUtils.isEmpty(event.lang)) {
                    param.put("lang", event.lang);
                }
                param.put("ac", "gamesdkstat");
                if (!TextUtils.isEmpty(event.sdkServiceVersion)) {
                    param.put("sdk_service_version", event.sdkServiceVersion);
                }
                if (!TextUtils.isEmpty(event.unionId)) {
                    param.put("unionid", event.unionId);
                }
                if (!TextUtils.isEmpty(event.sdkSessionId)) {
                    param.put("sdk_sessionid", event.sdkSessionId);
                }
                if (!TextUtils.isEmpty(event.curPageName)) {
                    param.put("curpage_name", event.curPageName);
                }
                if (!TextUtils.isEmpty(event.curPageId)) {
                    param.put("curpage_id", event.curPageId);
                }
                if (!TextUtils.isEmpty(event.curPageEventName)) {
                    param.put("curpage_event_name", event.curPageEventName);
                }
                if (!TextUtils.isEmpty(event.curPageEventId)) {
                    param.put("curpage_event_id", event.curPageEventId);
                }
                if (!TextUtils.isEmpty(event.curPageItemPos)) {
                    param.put("curpage_item_pos", event.curPageItemPos);
                }
                if (!TextUtils.isEmpty(event.curPageEventLoginType)) {
                    param.put("curpage_event_login_type", event.curPageEventLoginType);
                }
                if (!TextUtils.isEmpty(event.curPageEventPayType)) {
                    param.put("curpage_event_pay_type", event.curPageEventPayType);
                }
                if (!TextUtils.isEmpty(event.curPageEventErrCode)) {
                    param.put("curpage_event_err_code", event.curPageEventErrCode);
                }
                if (!TextUtils.isEmpty(event.curPageEventStrategyId)) {
                    param.put("curpage_event_strategy_id", event.curPageEventStrategyId);
                }
                // client is read from the static clientId when the task runs.
                param.put("client", getClientId());
                param.put("data_type", "0");
                // The map is sent under the fixed name EVENT_CLICK; reportPageView builds the same
                // keys and sends EVENT_PV instead.
                OneTrackManager.getInstance().track("EVENT_CLICK", param);
            }
        });
    }

    /**
     * Same parameter rules as reportClick: empty fields are skipped, while ac, client and
     * data_type are always set.
     */
    public static void reportPageView(final StatEvent event) {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureInitialized()) {
                    return;
                }
                HashMap param = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(event.clientVersion)) {
                    param.put("client_version", event.clientVersion);
                }
                if (!TextUtils.isEmpty(event.fuid)) {
                    param.put("fuid", event.fuid);
                }
                if (!TextUtils.isEmpty(event.trackId)) {
                    param.put("track_id", event.trackId);
                }
                if (!TextUtils.isEmpty(event.extra)) {
                    param.put("extra", event.extra);
                }
                if (!TextUtils.isEmpty(event.lang)) {
                    param.put("lang", event.lang);
                }
                param.put("ac", "gamesdkstat");
                if (!TextUtils.isEmpty(event.sdkServiceVersion)) {
                    param.put("sdk_service_version", event.sdkServiceVersion);
                }
                if (!TextUtils.isEmpty(event.unionId)) {
                    param.put("unionid", event.unionId);
                }
                if (!TextUtils.isEmpty(event.sdkSessionId)) {
                    param.put("sdk_sessionid", event.sdkSessionId);
                }
                if (!TextUtils.isEmpty(event.curPageName)) {
                    param.put("curpage_name", event.curPageName);
                }
                if (!TextUtils.isEmpty(event.curPageId)) {
                    param.put("curpage_id", event.curPageId);
                }
                if (!TextUtils.isEmpty(event.curPageEventName)) {
                    param.put("curpage_event_name", event.curPageEventName);
                }
                if (!TextUtils.isEmpty(event.curPageEventId)) {
                    param.put("curpage_event_id", event.curPageEventId);
                }
                if (!TextUtils.isEmpty(event.curPageItemPos)) {
                    param.put("curpage_item_pos", event.curPageItemPos);
                }
                if (!TextUtils.isEmpty(event.curPageEventLoginType)) {
                    param.put("curpage_event_login_type", event.curPageEventLoginType);
                }
                if (!TextUtils.isEmpty(event.curPageEventPayType)) {
                    param.put("curpage_event_pay_type", event.curPageEventPayType);
                }
                if (!TextUtils.isEmpty(event.curPageEventErrCode)) {
                    param.put("curpage_event_err_code", event.curPageEventErrCode);
                }
                if (!TextUtils.isEmpty(event.curPageEventStrategyId)) {
                    param.put("curpage_event_strategy_id", event.curPageEventStrategyId);
                }
                param.put("client", getClientId());
                param.put("data_type", "0");
                // Only the event name differs from reportClick, so keeping the two key lists in
                // step keeps click and page-view payloads alike.
                OneTrackManager.getInstance().track("EVENT_PV", param);
            }
        });
    }


    /**
     * Takes no event: sends a fixed set of keys, then asks StatsReporter to report device info, in
     * that order within the same background task.
     */
    public static void reportOpen() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureInitialized()) {
                    return;
                }
                HashMap param = new HashMap<String, Object>();
                param.put("client", getClientId());
                param.put("ac", "bid522");
                param.put("data_type", "0");
                // The scene flag is read when the task runs and sent as "1" or "0".
                param.put("xmsdk_scene", DeviceInfo.xmsdkScene ? "1" : "0");
                OneTrackManager.getInstance().track("EVENT_OPEN", param);
                StatsReporter.getInstance().reportDeviceInfo();
            }
        });
    }

    /**
     * Sends the event three ways in order: to the tracker, to the trace log via logEvent, and to
     * StatsReporter with a type mapped from eventType.
     */
    public static void reportEvent(final ReportEvent event) {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureInitialized()) {
                    return;
                }
                HashMap param = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(event.fuid)) {
                    param.put("fuid", event.fuid);
                }
                if (!TextUtils.isEmpty(event.trackId)) {
                    param.put("track_id", event.trackId);
                }
                if (!TextUtils.isEmpty(event.extra)) {
                    param.put("extra", event.extra);
                }
                if (!TextUtils.isEmpty(event.mid)) {
                    param.put("mid", event.mid);
                }
                if (!TextUtils.isEmpty(event.step)) {
                    param.put("step", event.step);
                }
                if (!TextUtils.isEmpty(event.exStack)) {
                    param.put("ex_stack", event.exStack);
                }
                if (!TextUtils.isEmpty(event.orderId)) {
                    param.put("order_id", event.orderId);
                }
                param.put("client", getClientId());
                // num is always put, as a boxed int, even when it is 0.
                param.put("num", event.num);
                param.put("ac", "xmsdk");
                param.put("data_type", "0");

                // A null or empty eventType is tracked as EVENT_LOGIN, the same name the builder
                // uses by default.
                if (!TextUtils.isEmpty(event.eventType)) {
                    OneTrackManager.getInstance().track(event.eventType, param);
                } else {
                    OneTrackManager.getInstance().track("EVENT_LOGIN", param);
                }
                // logEvent also runs on this background thread, after tracking.
                logEvent(event);
                ReportType type;
                // A null type is switched on as "null", so it is reported as LOGIN like unknown types.
                switch (String.valueOf(event.eventType)) {
                    case "EVENT_LOGIN"://登录
                        type = ReportType.LOGIN;
                        break;
                    case "EVENT_UPDATE"://点出更新页面
                        type = ReportType.UPDATE;
                        break;
                    case "EVENT_PAY"://支付
                        type = ReportType.PAY;
                        break;
                    // Any other name, including an empty one, maps to LOGIN; for example
                    // "EVENT_FOO" is reported as LOGIN while being tracked under "EVENT_FOO"
                    // above.
                    default:
                        type = ReportType.LOGIN;
                        break;
                }
                StatsReporter.getInstance().reportEvent(type, event.num, event.step, event.exStack);
            }
        });
    }

    /**
     * Ignores null or empty ids; otherwise the id goes to the tracker as fuid and to
     * StatsReporter.setSessionTime, on the caller's thread and without going through
     * ensureInitialized.
     */
    public static void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        OneTrackManager.getInstance().setFuid(userId);
        StatsReporter.setSessionTime(userId);
    }

    /**
     * Same guard as setUserId: the session id becomes the tracker's track id and is passed to
     * StatsReporter.setDeviceUuid.
     */
    public static void setSessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) return;
        OneTrackManager.getInstance().setTrackId(sessionId);
        StatsReporter.setDeviceUuid(sessionId);
    }


}
