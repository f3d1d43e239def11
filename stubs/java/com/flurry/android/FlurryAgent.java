// Stand-in for Flurry analytics (com.flurry.android, served by no registry): events are accepted
// and logged, no analytics server being reachable.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static String apiKey;

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String eventName) {
        Log.v("FlurryAgent", apiKey + " " + eventName);
    }
}
