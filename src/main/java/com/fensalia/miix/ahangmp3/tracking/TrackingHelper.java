/*
 * Forwards tracking calls to AnalyticsTracker only for non-premium users. Every method first
 * checks isPremium, so with a started app nothing is sent. Each method maps to one
 * AnalyticsTracker call: event, screen, start, stop or value.
 */
package com.fensalia.miix.ahangmp3.tracking;

import android.content.Context;

import com.renvoza.core.tracking.AnalyticsTracker;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

public class TrackingHelper {

    /**
     * The application context must be an RenvozaApp or this throws ClassCastException. A started
     * app counts as premium, and premium users are never tracked.
     */
    public static boolean isPremium(Context context) {
        RenvozaApp app = (RenvozaApp) context.getApplicationContext();
        return app.isStarted();
    }

    public static void trackEvent(Context context, String action) {
        if (!isPremium(context)) {
            // Skipped entirely for premium users, so the action is not recorded anywhere.
            AnalyticsTracker.trackAction(context, action);
        }
    }

    public static void trackScreen(Context context, String screenName) {
        if (!isPremium(context)) {
            // Screen names are sent through logAction, not trackAction.
            AnalyticsTracker.logAction(context, screenName);
        }
    }

    public static void trackStart(Context context) {
        if (!isPremium(context)) {
            // Start maps to trackRecorded.
            AnalyticsTracker.trackRecorded(context);
        }
    }

    public static void trackStop(Context context) {
        if (!isPremium(context)) {
            // Stop maps to trackUnused.
            AnalyticsTracker.trackUnused(context);
        }
    }

    public static void trackValue(Context context, String label) {
        if (!isPremium(context)) {
            // The label is forwarded through trackSourceEvent.
            AnalyticsTracker.trackSourceEvent(context, label);
        }
    }
}
