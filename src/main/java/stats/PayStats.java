/*
 * Timings are keyed by name in a concurrent map. A second start for the same name overwrites the
 * first, and an end without a start logs nothing.
 */
package stats;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

import app.report.ReportManager;
import app.report.StatEvent;
import log.Logger;

/**
 * 页面与流程的耗时统计：start 记下开始时间，end 算出耗时并记日志；页面打开时另报一次页面浏览。
 */
public class PayStats {
    public static final String TAG = "PayStats";
    public static final ConcurrentHashMap<String, Long> starts = new ConcurrentHashMap<>();

    public static void recordStart(String name) {
        // elapsedRealtime is monotonic, so wall-clock changes don't distort durations.
        starts.put(name, SystemClock.elapsedRealtime());
    }

    public static void recordEnd(String name) {
        // remove makes each start usable once; a second end for the same name finds nothing.
        Long start = starts.remove(name);
        if (start != null) {
            Logger.info(TAG, name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onPageStart(PageEvent page) {
        recordStart(page.name);
        ReportManager.reportPageView(new StatEvent.Builder().setCurPageName(page.name).build());
    }

    public static void onPageEnd(PageEvent page) {
        recordEnd(page.name);
    }
}
