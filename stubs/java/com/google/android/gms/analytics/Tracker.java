// Stand-in for Google Analytics' Tracker (served by no registry): a hit is accepted and logged, no
// analytics server being reachable.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.v("GoogleAnalytics", trackingId + " " + hit);
    }
}
