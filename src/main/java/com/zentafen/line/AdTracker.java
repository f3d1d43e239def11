package com.zentafen.line;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows a shown ad: the app's activity that the ad covers is paused (the ad is shown) and
 * resumed again when the ad is gone (dismissed).
 */
class AdTracker implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private TrackerListener listener;
    private Activity covered;

    AdTracker(Context context) {
        this.application = (Application) context.getApplicationContext();
    }

    void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    void start(String adNetwork) {
        covered = null;
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    void stop() {
        application.unregisterActivityLifecycleCallbacks(this);
        covered = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (covered == null) {
            covered = activity;
            if (listener != null) {
                listener.onAdShown();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == covered && listener != null) {
            listener.onAdDismissed();
        }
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
