/*
 * Drives a periodic heartbeat for one package key at a time. startReport records the key and
 * queues an online message, and handleMessage on a dedicated HandlerThread turns each message into
 * a task on a cached thread pool. The task's reply then decides whether the next queued message is
 * a tick or another online attempt. The last reply per key is kept in heartBeatResults: the next
 * request carries its server timestamp, and stopReport checks it before sending an offline beat.
 * Every method first hands its arguments to PatchProxy and returns that result instead whenever it
 * reports isSupported.
 */
package app.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.AntiConfig;
import log.Logger;
import model.GameInfo;

/**
 * Serves as the Handler.Callback for both handlers, so messages from either looper land in
 * handleMessage; in this class only workerHandler is ever sent messages.
 */
public class HeartBeatReporter implements Handler.Callback, Reporter {
    public static final int MSG_OFFLINE = 0;
    public static final int MSG_ONLINE = 1;
    public static final int MSG_TICK = 2;
    /**
     * Jitter added to every delayed schedule: nextInt(60000) yields 0 to 59999 ms.
     */
    public static final int RANDOM_DELAY_BOUND_MS = 60000;
    public static final int REPORT_INTERVAL_DEFAULT_MS = 300000;
    public static final int REPORT_INTERVAL_MAX_MS = 600000;
    public static final String TAG = "HeartBeatReporter";
    /**
     * Static gate checked by startReport and stopReport; while it is false both return without
     * touching any message.
     */
    public static boolean reportSwitch = false;
    /**
     * Static, so it is shared by every instance; with the default, a delayed schedule lands
     * between 300000 and 359999 ms.
     */
    public static int reportIntervalMs = REPORT_INTERVAL_DEFAULT_MS;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package key of the active session. While it is null or empty, handleMessage drops online and
     * tick messages; stopWithOffline clears it.
     */
    public String currentReportKey;
    public Handler mainHandler;
    public Context context;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public Random random = new Random();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Last non-null reply per key, written by ReportTask, removed after a failed request and
     * consumed by OfflineTask.
     */
    public final ConcurrentHashMap<String, HeartBeatResult> heartBeatResults = new ConcurrentHashMap<>();

    public HeartBeatReporter(Context context) {
        this.context = context.getApplicationContext();
        this.workerThread = new HandlerThread(getClass().getSimpleName());
        // The thread must be started before getLooper is called, or the worker Handler has no
        // looper to bind to.
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper(), this);
        this.mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Static bridges used by the inner tasks; each offers the call to PatchProxy before delegating
     * to the matching instance method.
     */
    public static int handleResult(HeartBeatReporter heartBeatReporter, HeartBeatResult heartBeatResult) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{heartBeatReporter, heartBeatResult}, null, changeQuickRedirect, true, 470, new Class[]{HeartBeatReporter.class, HeartBeatResult.class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : heartBeatReporter.processResult(heartBeatResult);
    }

    public static ConcurrentHashMap getHeartBeatResults(HeartBeatReporter heartBeatReporter) {
        return heartBeatReporter.heartBeatResults;
    }

    public static HeartBeatResult requestHeartbeat(HeartBeatReporter heartBeatReporter, int type, HeartBeatResult heartBeatResult, String key, boolean offline) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{heartBeatReporter, new Integer(type), heartBeatResult, key, new Byte(offline ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 469, new Class[]{HeartBeatReporter.class, Integer.TYPE, HeartBeatResult.class, String.class, Boolean.TYPE}, HeartBeatResult.class);
        return proxy.isSupported ? (HeartBeatResult) proxy.result : heartBeatReporter.performHeartbeat(type, heartBeatResult, key, offline);
    }

    public static void runScheduleTick(HeartBeatReporter heartBeatReporter, String key) {
        if (PatchProxy.proxy(new Object[]{heartBeatReporter, key}, null, changeQuickRedirect, true, 471, new Class[]{HeartBeatReporter.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        heartBeatReporter.scheduleTickDelayed(key);
    }

    public static void runScheduleOnline(HeartBeatReporter heartBeatReporter, String key) {
        if (PatchProxy.proxy(new Object[]{heartBeatReporter, key}, null, changeQuickRedirect, true, 472, new Class[]{HeartBeatReporter.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        heartBeatReporter.scheduleOnlineDelayed(key);
    }

    public final void scheduleOnline(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 464, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Dropping any queued online message first keeps at most one pending, so repeated starts
        // do not stack up requests.
        this.workerHandler.removeMessages(MSG_ONLINE);
        Message message = this.workerHandler.obtainMessage(MSG_ONLINE);
        message.obj = key;
        this.workerHandler.sendMessage(message);
        Logger.debug(TAG, key + " report online ");
    }

    /**
     * Maps code 0 to 0 and any other code to 2. ReportTask schedules a tick only on 0, so a
     * non-zero code leaves nothing queued for that key.
     */
    public final int processResult(HeartBeatResult heartBeatResult) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{heartBeatResult}, this, changeQuickRedirect, false, 463, new Class[]{HeartBeatResult.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (heartBeatResult.getCode() == 0) {
            return 0;
        }
        Logger.info(TAG, "heart beat got : " + heartBeatResult.getCode());
        return 2;
    }

    public final HeartBeatResult performHeartbeat(int type, HeartBeatResult heartBeatResult, String key, boolean offline) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(type), heartBeatResult, key, new Byte(offline ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 468, new Class[]{Integer.TYPE, HeartBeatResult.class, String.class, Boolean.TYPE}, HeartBeatResult.class);
        if (proxy.isSupported) {
            return (HeartBeatResult) proxy.result;
        }
        Logger.verbose(TAG, "heartBeat: " + type + "  " + key);
        // Login, device and game info are read from AntiConfig at send time, so changes show up in
        // the next beat; a null return means the request failed.
        return HeartBeatRequest.sendHeartbeat(this.context, type, heartBeatResult, AntiConfig.getInstance().getLoginInfo(), AntiConfig.getInstance().getDeviceInfo(), AntiConfig.getInstance().getGameInfo(), key);
    }

    public final void scheduleTick(String key, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{key, new Long(delayMillis)}, this, changeQuickRedirect, false, 467, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Replacing any queued tick keeps one tick pending, which is what stopWithOffline tests
        // with hasMessages(MSG_TICK).
        this.workerHandler.removeMessages(MSG_TICK);
        Message message = this.workerHandler.obtainMessage(MSG_TICK);
        message.obj = key;
        this.workerHandler.sendMessageDelayed(message, delayMillis);
        Logger.debug(TAG, key + " heartBeat after " + delayMillis);
    }

    public final void stopWithOffline(boolean offline, boolean sendOffline) {
        String logText;
        if (PatchProxy.proxy(new Object[]{new Byte(offline ? (byte) 1 : (byte) 0), new Byte(sendOffline ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 460, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // an offline heartbeat is only sent when a tick is pending and an earlier report succeeded
        if (sendOffline && !TextUtils.isEmpty(this.currentReportKey) && this.workerHandler.hasMessages(MSG_TICK)) {
            if (this.heartBeatResults.get(this.currentReportKey) != null) {
                // sendToTarget queues the offline message at once, and the removeMessages calls
                // below clear only tick and online, so it still reaches handleMessage; arg1
                // carries the flag as 1 or 0.
                Message message = this.workerHandler.obtainMessage(MSG_OFFLINE);
                message.arg1 = offline ? 1 : 0;
                message.obj = this.currentReportKey;
                message.sendToTarget();
                logText = " send HEART_BEAT_OFFLINE";
            } else {
                this.heartBeatResults.remove(this.currentReportKey);
                logText = "no success report, do not send last";
            }
            Logger.info(TAG, logText);
        }
        // Runs whether or not an offline beat was sent; once currentReportKey is null, any tick or
        // online message still handled is dropped by the empty-key check in handleMessage.
        this.workerHandler.removeMessages(MSG_TICK);
        this.workerHandler.removeMessages(MSG_ONLINE);
        this.currentReportKey = null;
    }

    public final void scheduleOnlineDelayed(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 465, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // report interval plus a random jitter
        int delay = this.random.nextInt(RANDOM_DELAY_BOUND_MS) + reportIntervalMs;
        // Example: if nextInt returns 12345 with the default interval, the online retry fires
        // after 312345 ms.
        this.workerHandler.removeMessages(MSG_ONLINE);
        Message message = this.workerHandler.obtainMessage(MSG_ONLINE);
        message.obj = key;
        this.workerHandler.sendMessageDelayed(message, delay);
        Logger.debug(TAG, key + " report online delay " + delay);
    }

    public final void scheduleTickDelayed(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 466, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same jitter rule as scheduleOnlineDelayed: 300000 to 359999 ms with the default
        // interval.
        scheduleTick(key, this.random.nextInt(RANDOM_DELAY_BOUND_MS) + reportIntervalMs);
    }

    @Override
    public void startReport(String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 458, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!reportSwitch) {
            Logger.info(TAG, "stopReport: REPORT_SWITCH not opened " + reportSwitch);
            return;
        }
        GameInfo gameInfo = AntiConfig.getInstance().getGameInfo();
        // A session starts only with a game id and account info; otherwise the call returns
        // silently and currentReportKey keeps its old value.
        if (gameInfo != null && gameInfo.getGameId() != null) {
            if (AntiConfig.getInstance().getAccountInfo() == null) {
                return;
            }
            // The key must be set before scheduleOnline, because handleMessage discards online
            // messages while currentReportKey is empty.
            this.currentReportKey = packageName;
            Logger.info(TAG, packageName + " startReport");
            scheduleOnline(packageName);
        }
    }

    @Override
    public void stopReport(boolean offline) {
        if (PatchProxy.proxy(new Object[]{new Byte(offline ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 459, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!reportSwitch) {
            Logger.info(TAG, "stopReport: REPORT_SWITCH not opened " + reportSwitch);
            return;
        }
        if (AntiConfig.getInstance().getAccountInfo() == null) {
            return;
        }
        Logger.info(TAG, this.currentReportKey + " stopReport");
        // sendOffline is always true from here, so an offline beat is queued whenever a tick is
        // pending and a reply is stored.
        stopWithOffline(offline, true);
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 461, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Queued messages are cleared before the looper quits; shutdown lets tasks already
        // submitted finish but rejects any later execute call.
        this.workerHandler.removeCallbacksAndMessages(null);
        this.workerThread.quit();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.executor.shutdown();
    }

    @Override
    public boolean handleMessage(Message message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 462, new Class[]{Message.class}, Boolean.TYPE);
        boolean offline = true;
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Runs on the worker thread; network work goes to the executor so the looper stays free
        // for stop and reschedule messages.
        String key = (String) message.obj;
        switch (message.what) {
            case MSG_OFFLINE:
                Logger.info(TAG, key + " send offline message!");
                String offlineKey = (String) message.obj;
                // arg1 of 1 means offline is true; any other value makes it false.
                if (message.arg1 != 1) {
                    offline = false;
                }
                this.executor.execute(new OfflineTask(offlineKey, offline));
                break;
            case MSG_ONLINE:
                if (TextUtils.isEmpty(this.currentReportKey)) {
                    return true;
                }
                Logger.info(TAG, key + " send online message!");
                // The heartbeat type sent equals the message code: 1 for online, 2 for tick, and 0
                // for the offline task.
                this.executor.execute(new ReportTask((String) message.obj, 1));
                break;
            case MSG_TICK:
                if (TextUtils.isEmpty(this.currentReportKey)) {
                    return true;
                }
                Logger.info(TAG, key + " send tick message!");
                this.executor.execute(new ReportTask((String) message.obj, 2));
                break;
        }
        // Returning true marks every message as handled, unknown codes included, so Handler does
        // no further dispatch.
        return true;
    }

    /**
     * Sends the closing beat for a key with its stored reply, which is removed before the request,
     * so a later session for that key starts with no previous timestamp.
     */
    public class OfflineTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String key;

        public boolean offline;

        public OfflineTask(String key, boolean offline) {
            this.key = key;
            this.offline = offline;
        }

        @Override
        public void run() {
            // Without game info nothing is sent and the stored reply stays in the map.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 474, new Class[0], Void.TYPE).isSupported || AntiConfig.getInstance().getGameInfo() == null) {
                return;
            }
            HeartBeatResult heartBeatResult = (HeartBeatResult) HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).get(this.key);
            HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).remove(this.key);
            // The returned reply is discarded and nothing is rescheduled.
            HeartBeatReporter.requestHeartbeat(HeartBeatReporter.this, 0, heartBeatResult, this.key, this.offline);
        }
    }

    public class ReportTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String key;

        public int type;

        public ReportTask(String key, int type) {
            this.key = key;
            this.type = type;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 473, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (AntiConfig.getInstance().getGameInfo() == null) {
                return;
            }
            Logger.debug(HeartBeatReporter.TAG, this.key + " send report");
            // Passing the stored reply lets the request carry its server timestamp; with none
            // stored, the timestamp sent is 0.
            HeartBeatResult result = HeartBeatReporter.requestHeartbeat(HeartBeatReporter.this, this.type, (HeartBeatResult) HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).get(this.key), this.key, false);
            if (result != null) {
                HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).put(this.key, result);
                // The reply is stored even when its code is non-zero, but only code 0 leads to
                // another tick.
                if (HeartBeatReporter.handleResult(HeartBeatReporter.this, result) != 2) {
                    HeartBeatReporter.runScheduleTick(HeartBeatReporter.this, this.key);
                    return;
                }
                return;
            }
            // request failed: keep ticking after an earlier success, otherwise retry going online
            HeartBeatResult heartBeatResult = (HeartBeatResult) HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).get(this.key);
            // Example: a tick that fails after a code-0 reply schedules another tick, while a
            // first online attempt that fails, with nothing stored, retries online after the
            // jittered delay.
            if (heartBeatResult == null || heartBeatResult.getCode() != 0) {
                HeartBeatReporter.runScheduleOnline(HeartBeatReporter.this, this.key);
            } else {
                HeartBeatReporter.runScheduleTick(HeartBeatReporter.this, this.key);
            }
            // The stored reply is dropped in both branches, so the next request sends timestamp 0
            // and stopWithOffline finds no reply for an offline beat.
            HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).remove(this.key);
        }
    }
}
