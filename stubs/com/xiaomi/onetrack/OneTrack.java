// Stand-in for the OneTrack analytics client (outside code). It keeps the common and dynamic
// properties, merges them into each tracked event (event fields win) and logs the event under the
// tag "OneTrack" as "<event> <json>" instead of uploading it.
package com.xiaomi.onetrack;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneTrack {
    public static final String TAG = "OneTrack";

    public enum Mode {
        SDK
    }

    public interface ICommonPropertyProvider {
        Map<String, Object> getDynamicProperty(String eventName);
    }

    public static boolean basicMode;
    public static boolean disabled;
    public static boolean testMode;
    public static boolean debugMode;

    public final Configuration configuration;
    public boolean privacyPolicyAccepted;
    private final Map<String, Object> commonProperties = new HashMap<>();
    private ICommonPropertyProvider dynamicProvider;

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(configuration);
    }

    public static void setGlobalBasicModeEnable(boolean enable) {
        basicMode = enable;
    }

    public static void setDisable(boolean disable) {
        disabled = disable;
    }

    public static void setTestMode(boolean enable) {
        testMode = enable;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
        privacyPolicyAccepted = accepted;
    }

    public synchronized void setCommonProperty(Map<String, Object> properties) {
        commonProperties.putAll(properties);
    }

    public synchronized void setDynamicCommonProperty(ICommonPropertyProvider provider) {
        dynamicProvider = provider;
    }

    /** The device has no advertising id source here; like the real client it refuses the main thread. */
    public String getOAID(Context context) throws OnMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new OnMainThreadException("getOAID on main thread");
        }
        return "";
    }

    public void track(String eventName, Map<String, Object> properties) {
        if (disabled) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        synchronized (this) {
            event.putAll(commonProperties);
            if (dynamicProvider != null) {
                Map<String, Object> dynamic = dynamicProvider.getDynamicProperty(eventName);
                if (dynamic != null) {
                    event.putAll(dynamic);
                }
            }
        }
        if (properties != null) {
            event.putAll(properties);
        }
        Log.i(TAG, eventName + " " + new JSONObject(event));
    }
}
