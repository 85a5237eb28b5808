/*
 * Single shared manager that shows a marquee view on top of the current activity's content layout
 * and later removes it. Messages enter through enqueueMessage and go to a Handler on the main
 * looper, which shows the view, schedules an automatic hide from the message's time, and processes
 * hide requests from hideMessage or the listener. attachActivity must run first, because
 * showMessage does nothing while contentLayout is null. setContext supplies the Context used to
 * build the view and to open URLs. Clicking a message with a URL, or closing it, hides the view
 * and reports the message id to SdkCore.
 */
package com.xiaomi.gamecenter.sdk.ui.brarozo.message;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import core.SdkCore;

import floating.ActionRouter;
import floating.ViewHelper;

/**
 * 负责显示跑马灯的Manager.
 * 跑马灯视图挂载在Activity的内容布局上，所以这个Manager也会承载Activity
 */

public class MiMsgManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Bound to the main looper, so showing and hiding run on the UI thread whichever thread calls
     * enqueueMessage or hideMessage.
     */
    public MessageHandler handler = new MessageHandler(Looper.getMainLooper());
    public Context context;
    public View decorView;
    public FrameLayout contentLayout;
    /**
     * Created lazily by showMessage and set back to null on every hide.
     */
    public MiMsgView msgView;

    public static MiMsgManager instance;

    public MiMsgListener msgListener = new MiMsgListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onMessageClicked(MiMsgEntity.MarqueeMsg msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1530, new Class[]{MiMsgEntity.MarqueeMsg.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                String url = msg.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    //先处理跳转链接
                    ActionRouter.openUrl(context, url, "");
                    //然后通知外面
                    SdkCore.onMessageClicked(msg.getMessageId());
                    handler.sendEmptyMessage(MessageHandler.MSG_HIDE);
                }
            } catch (Exception e) {
                //跳转失败时忽略
            }
        }

        @Override
        public void onMessageClosed(MiMsgEntity.MarqueeMsg msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1529, new Class[]{MiMsgEntity.MarqueeMsg.class}, Void.TYPE).isSupported) {
                return;
            }
            //关闭视图，并且告诉外部是用户点了这个关闭
            handler.sendEmptyMessage(MessageHandler.MSG_HIDE);
            SdkCore.onMessageClosed(msg.getMessageId());
        }
    };

    public static MiMsgManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1520, new Class[0], MiMsgManager.class);
        if (proxyResult.isSupported) {
            return (MiMsgManager) proxyResult.result;
        }
        // Checked again inside the lock so two threads racing here still create only one instance.
        if (instance == null) {
            synchronized (MiMsgManager.class) {
                if (instance == null) {
                    instance = new MiMsgManager();
                }
            }
        }
        return instance;
    }

    public void attachActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1521, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Detach the view from the previous activity's layout before switching to the new one.
        if (contentLayout != null && msgView != null) {
            ViewHelper.removeFromParent(msgView);
        }
        this.decorView = activity.getWindow().getDecorView();
        contentLayout = decorView.findViewById(android.R.id.content);
        // Only an already created view is reattached, and only while the marquee is enabled in
        // SdkConfig; showMessage itself does not check this flag.
        if (msgView != null && SdkConfig.isMarqueeEnabled()) {
            attachViewToContent();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void enqueueMessage(MiMsgEntity.MarqueeMsg msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1523, new Class[]{MiMsgEntity.MarqueeMsg.class}, Void.TYPE).isSupported) {
            return;
        }
        if (msg == null) {
            return;
        }
        // Dropping a show that is still queued means only the latest message is shown when several
        // arrive before the handler runs, e.g. A then B enqueued quickly shows only B.
        handler.removeMessages(MessageHandler.MSG_SHOW);
        Message message = handler.obtainMessage(MessageHandler.MSG_SHOW, msg);
        message.sendToTarget();
    }

    public void attachViewToContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1522, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Deferred until the layout's queue runs; msgView is checked again there because a hide
        // may have cleared it in the meantime.
        contentLayout.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1531, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (msgView != null) {
                    ViewHelper.removeFromParent(msgView);
                    contentLayout.addView(msgView);
                }
            }
        });
    }

    public void hideMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1524, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        handler.sendEmptyMessage(MessageHandler.MSG_HIDE);
    }

    public final void showMessage(MiMsgEntity.MarqueeMsg msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1525, new Class[]{MiMsgEntity.MarqueeMsg.class}, Void.TYPE).isSupported) {
            return;
        }
        if (contentLayout == null) {
            return;
        }
        // The view and its listener are set up once and reused for later messages until a hide
        // clears msgView.
        if (msgView == null) {
            msgView = new MiMsgView(context);
            msgView.setMiMsgListener(msgListener);
        }
        // Detaching first avoids ViewGroup.addView throwing for a view that still has a parent,
        // and lets a repeated show move the view to the top.
        ViewHelper.removeFromParent(msgView);
        contentLayout.addView(msgView);
        msgView.setMessageInfo(msg);
        SdkCore.onMessageShown(msg.getMessageId());
    }

    public final void removeMiMsgView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1526, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // After this, attachActivity has no view to reattach, and the next show builds a fresh
        // one.
        ViewHelper.removeFromParent(msgView);
        msgView = null;
    }

    public class MessageHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final int MSG_SHOW = 1000;
        public static final int MSG_HIDE = 1001;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1532, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW:
                    // Objects of any other type are ignored, so a malformed show request leaves
                    // the current view unchanged.
                    if (msg.obj != null && (msg.obj instanceof MiMsgEntity.MarqueeMsg)) {
                        MiMsgEntity.MarqueeMsg marqueeMsg = (MiMsgEntity.MarqueeMsg) msg.obj;
                        showMessage((MiMsgEntity.MarqueeMsg) msg.obj);
                        int shownSecond = marqueeMsg.getTime();
                        // Cancel an earlier pending hide so the new message gets its full
                        // duration, or stays when it has none.
                        removeMessages(MSG_HIDE);
                        // Example: time 5 schedules MSG_HIDE after 5000 ms; a time of 0 keeps the
                        // message up until hideMessage or the listener hides it.
                        if (shownSecond > 0) {
                            sendEmptyMessageDelayed(MSG_HIDE, shownSecond * 1000);
                        }
                    }
                    break;
                case MSG_HIDE:
                    // Pending hides from earlier shows also land here, but each new show cancels
                    // them first.
                    removeMiMsgView();
                    break;
            }
        }
    }

}
