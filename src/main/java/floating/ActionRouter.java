/*
 * Holds two process-wide floating-window values and opens a URL with a view intent.
 */
package floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 悬浮窗的显示设置与状态，以及打开链接。
 * floatWindowFlag 为游戏是否要显示悬浮窗（登录后告诉游戏服务），floatWindowState 为服务回复映射后的状态。
 */
public class ActionRouter {
    /**
     * Starts as true until something sets it otherwise.
     */
    public static volatile boolean floatWindowFlag = true;
    public static volatile int floatWindowState;

    /** 用系统的浏览页打开链接；title 非空时作为页面标题带上 */
    public static void openUrl(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
        // Activity context opens the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
