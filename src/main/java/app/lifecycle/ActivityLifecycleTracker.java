/*
 * Follows every activity in the app through Application lifecycle callbacks, forwarding
 * foreground, background, resume, pause and all-destroyed events to registered LifecycleListeners.
 * register must run first, since it stores the application that addListener reads the package name
 * from. A count of started activities turns 0-to-1 into onForeground and 1-to-0 into onBackground,
 * a list holds activities from creation to destruction, and currentActivity holds the resumed one.
 * Activities whose local class name contains "MiAntiAlertActivity" are left out of the count and
 * of resume and pause events. Apart from getInstance and getCurrentActivity, each method first
 * asks PatchProxy and returns at once when the result's isSupported is true.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final String LOG_TAG = "ActivityLifeCycle";
    /**
     * Passed to every PatchProxy.proxy call; the returned isSupported decides whether the method
     * body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

    /**
     * Called in insertion order; add does not check for duplicates, so a listener added twice is
     * called twice and remove drops one copy.
     */
    public List<LifecycleListener> listeners = new ArrayList<>();
    /**
     * Started but not yet stopped activities, not counting the alert activity.
     */
    public int startedCount;
    /**
     * Set in addListener, not in register.
     */
    public String packageName;
    /**
     * Holds the package name while in the foreground and null while in the background.
     */
    public String foregroundName;
    public Application application;
    /**
     * Includes the alert activity, unlike startedCount, so isNoActivity and exitApp see it.
     */
    public ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Non-null only from a resume to the next pause of any activity.
     */
    public Activity currentActivity;

    public static ActivityLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 841, new Class[]{Context.class},
                void.class).isSupported) {
            return;
        }
        this.application = (Application) context.getApplicationContext();
        // Call once: each call adds another registration, and every callback would then arrive
        // twice, doubling startedCount.
        this.application.registerActivityLifecycleCallbacks(this);
    }


    public void addListener(LifecycleListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 842, new Class[]{LifecycleListener.class},
                void.class).isSupported) {
            return;
        }
        this.listeners.add(listener);
        // Throws NullPointerException if register has not run, since application is still null.
        this.packageName = application.getPackageName();

    }

    public Activity getCurrentActivity() {
        // Returns null between one activity's pause and the next one's resume, for example during
        // a switch between activities.
        return this.currentActivity;
    }

    public boolean isNoActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 844, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return activities == null || activities.isEmpty();
    }

    public void removeListener(LifecycleListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 843, new Class[]{LifecycleListener.class},
                void.class).isSupported) {
            return;
        }
        if (listener != null) {
            // A null or unknown listener leaves the list unchanged.
            this.listeners.remove(listener);
        }
    }

    public void exitApp(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 852, new Class[0], void.class).isSupported) {
            return;
        }
        if (!activities.isEmpty()){
            for (Activity a : activities){
                // finish only requests destruction; the process is killed before those destroy
                // callbacks can reach listeners.
                a.finish();
            }
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 845,
                new Class[]{Activity.class, Bundle.class}, void.class).isSupported) {
            return;
        }
        // Added before any filtering, so the alert activity is tracked here too.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 846, new Class[]{Activity.class},
                void.class).isSupported) {
            return;
        }
        Log.d(LOG_TAG, "onActivityStarted: " + activity.getClass().getSimpleName());
        // Checked before the increment, so the alert activity never affects foreground or
        // background events.
        if (activity.getLocalClassName().contains("MiAntiAlertActivity")) {
            return;
        }
        startedCount++;
        Log.d(LOG_TAG, activity.getClass().getSimpleName() + "  Resumed: " + startedCount);
        // Example: A starts (1, onForeground), B starts (2), A stops (1, no event), B stops (0,
        // onBackground).
        if (startedCount == 1) {
            foregroundName = packageName;
            if (!listeners.isEmpty()) {
                for (LifecycleListener l : listeners) {
                    l.onForeground(foregroundName);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 847, new Class[]{Activity.class},
                void.class).isSupported) {
            return;
        }
        // Set before the alert check, so getCurrentActivity can return the alert activity.
        currentActivity = activity;
        if (activity.getLocalClassName().contains("MiAntiAlertActivity")) {
            return;
        }
        if (!listeners.isEmpty()) {
            for (LifecycleListener l : listeners) {
                l.onActivityResumed(activity);
            }
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 848, new Class[]{Activity.class},
                void.class).isSupported) {
            return;
        }
        // Cleared on every pause, the alert activity included.
        currentActivity = null;
        if (activity.getLocalClassName().contains("MiAntiAlertActivity")) {
            return;
        }
        if (!listeners.isEmpty()) {
            for (LifecycleListener l : listeners) {
                l.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 849, new Class[]{Activity.class},
                void.class).isSupported) {
            return;
        }
        Log.d(LOG_TAG, "onActivityStopped: " + activity.getClass().getSimpleName());
        if (activity.getLocalClassName().contains("MiAntiAlertActivity")) {
            return;
        }
        startedCount--;
        Log.d(LOG_TAG, activity.getClass().getSimpleName() + " Stopped: " + startedCount);
        if (startedCount == 0) {
            // Saved before clearing so listeners receive the name that was in the foreground.
            String lastName = foregroundName;
            foregroundName = null;
            if (!listeners.isEmpty()) {
                for (LifecycleListener l : listeners) {
                    l.onBackground(lastName);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 850,
                new Class[]{Activity.class, Bundle.class}, void.class).isSupported) {
            return;
        }
        Log.d(LOG_TAG, "onActivitySaveInstanceState: " + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 851, new Class[]{Activity.class},
                void.class).isSupported) {
            return;
        }
        // An activity created before register is not in the list, so removing it changes nothing.
        activities.remove(activity); // 移除
        Log.d(LOG_TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
        // Fires on every destroy that leaves the list empty, including a destroy of an untracked
        // activity when the list was already empty.
        if (activities.isEmpty() && !listeners.isEmpty()) {
            // 所有Activity都被销毁了
            for (LifecycleListener l : listeners) {
                l.onAllActivitiesDestroyed();
            }
        }
    }
}
