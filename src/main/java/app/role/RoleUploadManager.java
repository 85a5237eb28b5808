/*
 * Queues game role uploads on a dedicated background thread: uploadRole stores the newest role
 * info and callback and queues a message carrying the AppEntry, and RoleHandler later calls
 * MessageFactory.uploadGameRole with the stored role info and reports the outcome to the callback
 * and ReportManager. The first upload goes out at once, later ones are spaced out, and calls made
 * while an upload waits merge into it. Role info sits in a static field, so an upload uses
 * whatever was stored last when its message runs, while the AppEntry comes from the call that
 * queued it.
 */
package app.role;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.log.TraceLogger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import log.Logger;
import app.common.RoleDataCollector;
import app.login.RoleUploadCallback;
import app.AppEntry;
import app.model.RoleInfo;
import app.report.ReportEvent;
import app.report.ReportManager;

import game.login.MessageFactory;

public class RoleUploadManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final String tag = "RoleUploadManager";
    /**
     * The what code of a queued role upload message.
     */
    public final int MSG_ROLE_UPLOAD = 1;
    /**
     * Bundle key under which the queued message carries the AppEntry parcelable.
     */
    public final String BUNDLE = "AppEntry";

    /**
     * Bound to the HandlerThread started in the constructor, so uploads run off the caller's
     * thread.
     */
    public final Handler handler;
    /**
     * True until the first message is sent, and again after resetFirstUpload; decides between
     * immediate and delayed sending.
     */
    public boolean firstUpload = true;
    /**
     * Only the latest non-null callback is kept, and it receives the result of whichever upload
     * runs next.
     */
    public RoleUploadCallback callback = null;
    /**
     * Overwritten on each uploadRole call; RoleHandler reads it when the message runs, not when
     * the message was queued.
     */
    public static RoleInfo roleInfo;

    /**
     * Creating the singleton also starts the background thread.
     */
    public static class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final RoleUploadManager instance = new RoleUploadManager();

        public static RoleUploadManager getInstance() {
            return instance;
        }
    }

    public static RoleUploadManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1061, new Class[0], RoleUploadManager.class);
        return proxy.isSupported ? (RoleUploadManager) proxy.result : Holder.getInstance();
    }

    /**
     * The thread is started before its looper is requested, because HandlerThread.getLooper
     * returns null for a thread that has not been started.
     */
    public RoleUploadManager() {
        HandlerThread thread = new HandlerThread(tag);
        thread.start();
        this.handler = new RoleHandler(thread.getLooper());
    }

    /**
     * Synchronized so the check for a pending message and the queuing of a new one happen together
     * across callers. Example: the first call sends at once; a call after that message has run
     * queues one delayed by 300000 ms; a third call within that delay only replaces roleInfo and
     * the callback, and the delayed message then uploads the third call's role with the second
     * call's AppEntry.
     */
    public synchronized void uploadRole(RoleInfo newRoleInfo, RoleUploadCallback newCallback, AppEntry appEntry) {
        if (PatchProxy.proxy(new Object[]{newRoleInfo, newCallback, appEntry}, this, changeQuickRedirect, false, 1062, new Class[]{RoleInfo.class, RoleUploadCallback.class, AppEntry.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info(tag, "RoleUploadManager_uploadRole_begin_firstUpload:" + this.firstUpload);
        if (this.handler != null) {
            if (newCallback != null) {
                this.callback = newCallback;
            }
            roleInfo = newRoleInfo;
            // While an upload is already queued, only the stored role info is refreshed
            if (this.firstUpload || !this.handler.hasMessages(this.MSG_ROLE_UPLOAD)) {
                // A new session id and trace begin only for calls that queue a message; merged
                // calls reuse the pending ones.
                String sessionId = RoleDataCollector.createSessionId();
                ReportManager.setSessionId(sessionId);
                TraceLogger.getInstance().begin(SdkConfig.instance.getContext(), "role", sessionId);
                Message message = this.handler.obtainMessage(this.MSG_ROLE_UPLOAD);
                Bundle bundle = new Bundle();
                bundle.putParcelable(this.BUNDLE, appEntry);
                message.setData(bundle);
                Logger.info(this.tag, "RoleUploadManager_uploadRole_begin_firstUpload:" + this.firstUpload);
                // The first upload is sent at once, later ones after a five-minute delay
                if (this.firstUpload) {
                    this.firstUpload = false;
                    this.handler.sendMessage(message);
                } else if (!this.handler.hasMessages(this.MSG_ROLE_UPLOAD)) {
                    this.handler.sendMessageDelayed(message, 300000);
                }
            } else {
                Logger.info(this.tag, "RoleUploadManager_uploadRole_only_update_roleInfo");
            }
        }
    }

    /**
     * Makes the next uploadRole send at once; a delayed message already queued is not removed and
     * still runs.
     */
    public void resetFirstUpload() {
        this.firstUpload = true;
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so upload messages are handled here and
     * any other message falls through to normal Handler dispatch.
     */
    public class RoleHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        public RoleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 1063, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            if (message.what == RoleUploadManager.this.MSG_ROLE_UPLOAD) {
                Logger.info(RoleUploadManager.this.tag, "Role_upload_start");
                // The upload is skipped without calling back when the bundle, its AppEntry or the
                // stored role info is missing, but the trace is still ended below.
                if (!(message.getData() == null || !message.getData().containsKey(RoleUploadManager.this.BUNDLE) || message.getData().getParcelable(RoleUploadManager.this.BUNDLE) == null || getRoleInfo() == null)) {
                    ReportManager.reportEvent(new ReportEvent.Builder().setNum(2325).build());
                    Logger.info(RoleUploadManager.this.tag, "RoleHandler_uploadRole_by_local_begin");
                    // Runs synchronously on the handler thread. A code of 200 is success, 0 fails
                    // with -124, and any other code fails with -122 and is reported as the track
                    // id; for example, 500 leads to onFailure(-122) and a 2329 report with track
                    // id 500.
                    int retCode = MessageFactory.uploadGameRole(getRoleInfo(), (AppEntry) message.getData().getParcelable(RoleUploadManager.this.BUNDLE));
                    Logger.info(RoleUploadManager.this.tag, "RoleHandler_uploadRole_by_local_end_ret:" + retCode);
                    if (retCode == 200) {
                        Logger.info(RoleUploadManager.this.tag, "RoleHandler_uploadRole_by_local_success_return_to_CP");
                        if (RoleUploadManager.this.callback != null) {
                            RoleUploadManager.this.callback.onSuccess();
                        }
                        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2328).build());
                    } else {
                        Logger.info(RoleUploadManager.this.tag, "RoleHandler_uploadRole_by_local_fail_return_to_CP_retCode=" + retCode);
                        if (retCode != 0) {
                            if (RoleUploadManager.this.callback != null) {
                                RoleUploadManager.this.callback.onFailure(-122);
                            }
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2329).setTrackId(String.valueOf(retCode)).build());
                        } else {
                            if (RoleUploadManager.this.callback != null) {
                                RoleUploadManager.this.callback.onFailure(-124);
                            }
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2340).build());
                        }
                    }
                }
                Logger.info(RoleUploadManager.this.tag, "RoleHandler_MSG_ROLO_UPLOAD_end");
                // Ends the trace begun in uploadRole for every upload message, whether or not the
                // upload ran.
                TraceLogger.getInstance().end(SdkConfig.instance.getContext(), "role");
                return;
            }
            super.dispatchMessage(message);
        }
    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
