// Stand-in for the ad SDK's log helper (com.xiaomi.ad.common.util.MLog): writes to android.util.Log.
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
