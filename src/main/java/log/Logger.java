/*
 * Thin wrapper over android.util.Log. Each level has a form that uses the default TAG and a form
 * that takes a tag, and the one-letter methods forward to the tagged forms.
 */
package log;

import android.util.Log;

/**
 * SDK 日志：所有模块共用的一个实现，写到 android.util.Log。
 */
public final class Logger {
    public static final String TAG_PREFIX = "MiGameSDK";
    public static final String TAG = TAG_PREFIX;

    private Logger() {
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /** 流程跟踪日志 */
    public static void trace(String tag, String msg) {
        // trace and record build the message by concatenation, so a null message also prints as
        // "null"; both log at info level.
        Log.i(tag, "[trace] " + msg);
    }

    /** 关键节点记录 */
    public static void record(String tag, String msg) {
        Log.i(tag, "[record] " + msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String stackTraceOf(Throwable t) {
        return getStackTraceString(t);
    }
}
