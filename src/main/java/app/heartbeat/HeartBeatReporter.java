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
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.AntiConfig;
import log.Logger;
import model.GameInfo;

public class HeartBeatReporter implements Handler.Callback, Reporter {
    public static final int MSG_OFFLINE = 0;
    public static final int MSG_ONLINE = 1;
    public static final int MSG_TICK = 2;
    public static final int RANDOM_DELAY_BOUND_MS = 60000;
    public static final int REPORT_INTERVAL_DEFAULT_MS = 300000;
    public static final int REPORT_INTERVAL_MAX_MS = 600000;
    public static final String TAG = "HeartBeatReporter";
    public static boolean reportSwitch = false;
    public static int reportIntervalMs = 300000;
    public static ChangeQuickRedirect changeQuickRedirect;
    public String currentReportKey;
    public Handler mainHandler;
    public Context context;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public Random random = new Random();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final ConcurrentHashMap<String, HeartBeatResult> heartBeatResults = new ConcurrentHashMap<>();

    public HeartBeatReporter(Context context) {
        this.context = context.getApplicationContext();
        this.workerThread = new HandlerThread(getClass().getSimpleName());
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper(), this);
        this.mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    public static int handleResult(HeartBeatReporter heartBeatReporter, HeartBeatResult heartBeatResult) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{heartBeatReporter, heartBeatResult}, null, changeQuickRedirect, true, 470, new Class[]{HeartBeatReporter.class, HeartBeatResult.class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : heartBeatReporter.processResult(heartBeatResult);
    }

    public static ConcurrentHashMap getHeartBeatResults(HeartBeatReporter heartBeatReporter) {
        return heartBeatReporter.heartBeatResults;
    }

    public static HeartBeatResult requestHeartbeat(HeartBeatReporter heartBeatReporter, int i, HeartBeatResult heartBeatResult, String str, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{heartBeatReporter, new Integer(i), heartBeatResult, str, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 469, new Class[]{HeartBeatReporter.class, Integer.TYPE, HeartBeatResult.class, String.class, Boolean.TYPE}, HeartBeatResult.class);
        return proxy.isSupported ? (HeartBeatResult) proxy.result : heartBeatReporter.performHeartbeat(i, heartBeatResult, str, z);
    }

    public static void runScheduleTick(HeartBeatReporter heartBeatReporter, String str) {
        if (PatchProxy.proxy(new Object[]{heartBeatReporter, str}, null, changeQuickRedirect, true, 471, new Class[]{HeartBeatReporter.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        heartBeatReporter.scheduleTickDelayed(str);
    }

    public static void runScheduleOnline(HeartBeatReporter heartBeatReporter, String str) {
        if (PatchProxy.proxy(new Object[]{heartBeatReporter, str}, null, changeQuickRedirect, true, 472, new Class[]{HeartBeatReporter.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        heartBeatReporter.scheduleOnlineDelayed(str);
    }

    public final void scheduleOnline(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 464, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.workerHandler.removeMessages(1);
        Message obtainMessage = this.workerHandler.obtainMessage(1);
        obtainMessage.obj = str;
        this.workerHandler.sendMessage(obtainMessage);
        Logger.debug(TAG, str + " report online ");
    }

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

    public final HeartBeatResult performHeartbeat(int i, HeartBeatResult heartBeatResult, String str, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), heartBeatResult, str, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 468, new Class[]{Integer.TYPE, HeartBeatResult.class, String.class, Boolean.TYPE}, HeartBeatResult.class);
        if (proxy.isSupported) {
            return (HeartBeatResult) proxy.result;
        }
        Logger.verbose(TAG, "heartBeat: " + i + "  " + str);
        return HeartBeatRequest.sendHeartbeat(this.context, i, heartBeatResult, AntiConfig.getInstance().getLoginInfo(), AntiConfig.getInstance().getDeviceInfo(), AntiConfig.getInstance().getGameInfo(), str);
    }

    public final void scheduleTick(String str, long j) {
        if (PatchProxy.proxy(new Object[]{str, new Long(j)}, this, changeQuickRedirect, false, 467, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.workerHandler.removeMessages(2);
        Message obtainMessage = this.workerHandler.obtainMessage(2);
        obtainMessage.obj = str;
        this.workerHandler.sendMessageDelayed(obtainMessage, j);
        Logger.debug(TAG, str + " heartBeat after " + j);
    }

    public final void stopWithOffline(boolean z, boolean z2) {
        String str;
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 460, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // an offline heartbeat is only sent when a tick is pending and an earlier report succeeded
        if (z2 && !TextUtils.isEmpty(this.currentReportKey) && this.workerHandler.hasMessages(2)) {
            if (this.heartBeatResults.get(this.currentReportKey) != null) {
                Message obtainMessage = this.workerHandler.obtainMessage(0);
                obtainMessage.arg1 = z ? 1 : 0;
                obtainMessage.obj = this.currentReportKey;
                obtainMessage.sendToTarget();
                str = " send HEART_BEAT_OFFLINE";
            } else {
                this.heartBeatResults.remove(this.currentReportKey);
                str = "no success report, do not send last";
            }
            Logger.info(TAG, str);
        }
        this.workerHandler.removeMessages(2);
        this.workerHandler.removeMessages(1);
        this.currentReportKey = null;
    }

    public final void scheduleOnlineDelayed(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 465, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // report interval plus a random jitter
        int nextInt = this.random.nextInt(60000) + reportIntervalMs;
        this.workerHandler.removeMessages(1);
        Message obtainMessage = this.workerHandler.obtainMessage(1);
        obtainMessage.obj = str;
        this.workerHandler.sendMessageDelayed(obtainMessage, nextInt);
        Logger.debug(TAG, str + " report online delay " + nextInt);
    }

    public final void scheduleTickDelayed(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 466, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        scheduleTick(str, this.random.nextInt(60000) + reportIntervalMs);
    }

    @Override
    public void startReport(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 458, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!reportSwitch) {
            Logger.info(TAG, "stopReport: REPORT_SWITCH not opened " + reportSwitch);
            return;
        }
        GameInfo gameInfo = AntiConfig.getInstance().getGameInfo();
        if (gameInfo != null && gameInfo.getGameId() != null) {
            if (AntiConfig.getInstance().getAccountInfo() == null) {
                return;
            }
            this.currentReportKey = str;
            Logger.info(TAG, str + " startReport");
            scheduleOnline(str);
        }
    }

    @Override
    public void stopReport(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 459, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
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
        stopWithOffline(z, true);
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 461, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.workerHandler.removeCallbacksAndMessages(null);
        this.workerThread.quit();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.executor.shutdown();
    }

    @Override
    public boolean handleMessage(Message message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 462, new Class[]{Message.class}, Boolean.TYPE);
        boolean z = true;
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String str = (String) message.obj;
        switch (message.what) {
            case 0:
                Logger.info(TAG, str + " send offline message!");
                Executor executor = this.executor;
                String str2 = (String) message.obj;
                if (message.arg1 != 1) {
                    z = false;
                }
                executor.execute(new OfflineTask(str2, z));
                break;
            case 1:
                if (TextUtils.isEmpty(this.currentReportKey)) {
                    return true;
                }
                Logger.info(TAG, str + " send online message!");
                this.executor.execute(new ReportTask((String) message.obj, 1));
                break;
            case 2:
                if (TextUtils.isEmpty(this.currentReportKey)) {
                    return true;
                }
                Logger.info(TAG, str + " send tick message!");
                this.executor.execute(new ReportTask((String) message.obj, 2));
                break;
        }
        return true;
    }

    public class OfflineTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String key;

        public boolean offline;

        public OfflineTask(String str, boolean z) {
            this.key = str;
            this.offline = z;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 474, new Class[0], Void.TYPE).isSupported || AntiConfig.getInstance().getGameInfo() == null) {
                return;
            }
            HeartBeatResult heartBeatResult = (HeartBeatResult) HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).get(this.key);
            HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).remove(this.key);
            HeartBeatReporter.requestHeartbeat(HeartBeatReporter.this, 0, heartBeatResult, this.key, this.offline);
        }
    }

    public class ReportTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String key;

        public int type;

        public ReportTask(String str, int i) {
            this.key = str;
            this.type = i;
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
            HeartBeatResult requestHeartbeat = HeartBeatReporter.requestHeartbeat(HeartBeatReporter.this, this.type, (HeartBeatResult) HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).get(this.key), this.key, false);
            if (requestHeartbeat != null) {
                HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).put(this.key, requestHeartbeat);
                if (HeartBeatReporter.handleResult(HeartBeatReporter.this, requestHeartbeat) != 2) {
                    HeartBeatReporter.runScheduleTick(HeartBeatReporter.this, this.key);
                    return;
                }
                return;
            }
            // request failed: keep ticking after an earlier success, otherwise retry going online
            HeartBeatResult heartBeatResult = (HeartBeatResult) HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).get(this.key);
            if (heartBeatResult == null || heartBeatResult.getCode() != 0) {
                HeartBeatReporter.runScheduleOnline(HeartBeatReporter.this, this.key);
            } else {
                HeartBeatReporter.runScheduleTick(HeartBeatReporter.this, this.key);
            }
            HeartBeatReporter.getHeartBeatResults(HeartBeatReporter.this).remove(this.key);
        }
    }
}
