/*
 * Tracking entry points that call private helpers with fixed source names, event categories and
 * details. Every method body is empty or ends in an empty method, so none of these calls has an
 * effect.
 */
package com.renvoza.core.tracking;

import android.content.Context;

public class AnalyticsTracker {

    public static void trackAction(Context context, String track) {
    }

    public static void logAction(Context context, String param) {
    }

    private static void trackSource(Context context, String source) {
    }

    public static void trackSoundCloudSource(Context context) {
        trackSource(context, "soundcloud");
    }

    public static void trackDeezerSource(Context context) {
        trackSource(context, "deezer");
    }

    private static void trackEvent(Context context, String eventCategory) {
        // A plain event is an event with a null detail.
        trackEventWithDetail(context, eventCategory, null);
    }

    private static void trackEventWithDetail(Context context, String eventCategory, String detail) {
    }

    public static void trackRecorded(Context context) {
        trackEvent(context, "recorded");
    }

    public static void trackShareMixUrl(Context context) {
        // Both share-mix calls use the same "share_mix" category and differ only in the detail
        // "url" or "file".
        trackEventWithDetail(context, "share_mix", "url");
    }

    public static void trackShareMixFile(Context context) {
        trackEventWithDetail(context, "share_mix", "file");
    }

    public static void trackUnused(Context context) {
    }

    public static void trackSourceEvent(Context context, String source) {
    }
}
