package com.fensalia.miix.ahangmp3.record;

import android.content.Context;

import com.fensalia.miix.ahangmp3.tracking.TrackingHelper;

/**
 * What the app does once a recorded mix is saved.
 */
public final class RecordCallbacks {

    private RecordCallbacks() {
    }

    public static void onMixRecorded(Context context) {
        TrackingHelper.trackStart(context);
    }
}
