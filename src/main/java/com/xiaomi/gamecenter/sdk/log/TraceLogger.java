/*
 * Pairs begin and end calls by flow name. begin stores the start time and session id in concurrent
 * maps, and end removes them and logs the elapsed time. A second begin with the same name
 * overwrites the first, so overlapping flows of one name share one entry.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.content.Context;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.Logger;

/**
 * Trace log: begin/end of a named flow (with its session id and the time it took), and the
 * one-line event log written for each reported event.
 */
public class TraceLogger {
    public static final String TAG = Logger.TAG_PREFIX + ".Trace";
    private static volatile TraceLogger instance;

    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static TraceLogger getInstance() {
        if (instance == null) {
            synchronized (TraceLogger.class) {
                if (instance == null) {
                    instance = new TraceLogger();
                }
            }
        }
        return instance;
    }

    public void begin(Context context, String name, String sessionId) {
        // elapsedRealtime never goes backwards, so the measured cost is not changed by wall-clock
        // adjustments.
        startTimes.put(name, SystemClock.elapsedRealtime());
        // String.valueOf turns a null sessionId into the text "null", because ConcurrentHashMap
        // rejects null values.
        sessions.put(name, String.valueOf(sessionId));
        Logger.info(TAG, "begin " + name + " session=" + sessionId);
    }

    public void end(Context context, String name) {
        Long start = startTimes.remove(name);
        String sessionId = sessions.remove(name);
        // An end without a matching begin logs cost -1 and session null. For example, begin at
        // 1000 ms and end at 1250 ms logs cost=250ms.
        long cost = start == null ? -1 : SystemClock.elapsedRealtime() - start;
        Logger.info(TAG, "end " + name + " session=" + sessionId + " cost=" + cost + "ms");
    }

    /** One line per event: device id, user id and the event text. */
    public void logEvent(String deviceId, String userId, String line) {
        Logger.info(TAG, "event " + deviceId + "|" + userId + "|" + line);
    }
}
