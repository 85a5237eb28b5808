/*
 * Debounces taps with one process-wide timestamp read from the uptime clock, which ignores
 * wall-clock changes.
 */
package util;

import android.os.SystemClock;

/**
 * Guards buttons against rapid repeat taps.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first call be accepted even when elapsedRealtime is
     * still below 500 just after boot.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /** True when this tap comes less than 500 ms after the last accepted one; such taps are not recorded. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted taps move the timestamp, so steady tapping every 300 ms is accepted at 0,
        // 600, 1200 and so on.
        lastClickTime = now;
        return false;
    }
}
