package com.belberio.android.sdk.end.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows when the application was last in the foreground, from its activities' lifecycle.
 */
final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static ForegroundTracker instance;

    private boolean registered;
    private int resumedActivities;
    private long lastTimestamp = -1;

    static synchronized ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    /**
     * Starts tracking the application's activities; later calls do nothing.
     */
    static synchronized void register(Application application) {
        ForegroundTracker tracker = getInstance();
        if (!tracker.registered) {
            tracker.registered = true;
            application.registerActivityLifecycleCallbacks(tracker);
        }
    }

    /**
     * @return now while an activity is resumed, else when the last one paused; -1 if none ever did
     */
    synchronized long getLastTimestamp() {
        return resumedActivities > 0 ? System.currentTimeMillis() : lastTimestamp;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumedActivities++;
        lastTimestamp = System.currentTimeMillis();
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        resumedActivities = Math.max(0, resumedActivities - 1);
        lastTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
