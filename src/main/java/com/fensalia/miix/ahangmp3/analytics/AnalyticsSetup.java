package com.fensalia.miix.ahangmp3.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Module that builds the analytics tracker of the app.
 */
public class AnalyticsSetup {

    private static final String TRACKING_ID = "UA-00000000-0";

    Tracker provideTracker(Application application) {
        return GoogleAnalytics.getInstance(application).newTracker(TRACKING_ID);
    }
}
