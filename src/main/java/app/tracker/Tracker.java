/*
 * A singleton sender for stats reports. init builds a fresh instance, replacing any previous one,
 * and start turns sending on only if that instance was built enabled. send then adds the non-empty
 * common parameters from the ParamProvider into the report. It picks the staging or release URL by
 * environment, posts the report as JSON, and returns whether the status was 200. Before start, or
 * when disabled, send drops the report and returns false without touching the network.
 */
package app.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import config.EnvConfig;
import http.HttpClient;
import http.HttpResponse;
import log.Logger;

/**
 * Sends stats reports to the stats server of its environment, adding the common parameters
 * (ua, ver, imei) from its ParamProvider. Reports are dropped until start(), and always when it was
 * set up disabled.
 */
public class Tracker {
    public static final String TAG = Logger.TAG_PREFIX + ".Tracker";
    public static final String RELEASE_URL = "https://stat.example/gamesdk/report";
    public static final String STAGING_URL = "http://stat-staging.example/gamesdk/report";
    /**
     * The keys asked of the ParamProvider on every send.
     */
    private static final String[] COMMON_KEYS = {"ua", "ver", "imei"};
    private static volatile Tracker instance;

    public final Context context;
    public final boolean enabled;
    public final ParamProvider paramProvider;
    /**
     * volatile so that a setEnvironment call on one thread is seen by senders on others. Any value
     * other than the staging name selects the release URL.
     */
    public volatile String environment = EnvConfig.ENV_RELEASE;
    public volatile boolean started;

    private Tracker(Context context, boolean enabled, ParamProvider paramProvider) {
        this.context = context;
        this.enabled = enabled;
        this.paramProvider = paramProvider;
    }

    public static void init(Context context, boolean enabled, ParamProvider paramProvider) {
        synchronized (Tracker.class) {
            // Each call replaces the instance, and the new one starts unstarted, so start must be
            // called again after a re-init.
            instance = new Tracker(context, enabled, paramProvider);
        }
    }

    public static Tracker getInstance() {
        // Null until init has run.
        return instance;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void start() {
        // On a tracker built with enabled false, this leaves started false, so every send is
        // dropped.
        started = enabled;
    }

    /** Posts the report as JSON; returns whether the server answered 200. */
    public boolean send(JSONObject report) throws JSONException, IOException {
        if (!started) {
            Logger.debug(TAG, "not started, report dropped");
            return false;
        }
        for (String key : COMMON_KEYS) {
            String value = paramProvider.getValue(key);
            if (!TextUtils.isEmpty(value)) {
                // Writes into the caller's JSON object, overwriting any key of the same name
                // already in the report.
                report.put(key, value);
            }
        }
        String url = EnvConfig.ENV_STAGING.equals(environment) ? STAGING_URL : RELEASE_URL;
        QHttpRequest request = QHttpRequest.create(url, QHttpRequest.RequestMethod.POST,
                report.toString().getBytes(StandardCharsets.UTF_8), "application/json", true);
        // Blocks the calling thread until the response arrives.
        HttpResponse response = new HttpClient().execute(request, false);
        Logger.debug(TAG, "report sent: " + response.getStatusCode());
        // Any status other than 200, including other 2xx codes, counts as a failure.
        return response.getStatusCode() == 200;
    }
}
