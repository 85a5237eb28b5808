/*
 * Events an ActivityLifecycleTracker delivers: resume and pause, foreground and background, and
 * all activities destroyed.
 */
package app.lifecycle;

import android.app.Activity;

public interface LifecycleListener {
    void onAllActivitiesDestroyed();

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onForeground(String packageName);

    void onBackground(String packageName);
}
