/*
 * Sends two kinds of user events through the shared EventTracker, each with a small string map of
 * dimensions, and the share event also sets a FeaturePreferences flag saying a mix was shared.
 * Both methods catch IllegalStateException, log it and return normally, so tracking problems never
 * reach the caller.
 */
package com.renvoza.core.analytics;

import android.content.Context;
import android.util.Log;

import com.belberio.android.sdk.end.events.EventTracker;
import com.renvoza.core.features.FeaturePreferences;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    public static void trackPopupOpen(String source, String eventId) {
        try {
            Map<String,String> dimensions = new HashMap<>();
            dimensions.put("EventId", eventId);
            dimensions.put("Source", source);

            EventTracker tracker = EventTracker.getInstance();
            tracker.trackMapEvent("open", "popupAchat", null, dimensions);
        } catch (IllegalStateException e) {
            Log.e("CoreParseHelper", "catch parse error : ", e);
        }

    }

    public static void trackShare(String shareType, Context context) {
        try {
            Map<String,String> dimensions = new HashMap<>();
            dimensions.put("Platform", shareType);

            EventTracker tracker = EventTracker.getInstance();
            tracker.trackMapEvent("share", "shareMix", null, dimensions);

            // The flag is written only while it is still unset, so repeated shares cause a single
            // preference write.
            if (! FeaturePreferences.hasSharedMix(context))
                FeaturePreferences.setSharedMix(context, true);
        } catch (IllegalStateException e) {
            Log.e("CoreParseHelper", "catch parse error : ", e);
        }
    }
}
