package com.fensalia.miix.ahangmp3.library;

import android.app.Activity;
import android.content.Intent;

import com.renvoza.core.activities.library.LibraryActivity;

/**
 * The app's music library. The screen that opens it gets back, in onActivityResult with request
 * code 0, what was done there (a track loaded on a deck, automix to start...).
 */
public class FreeLibraryActivity extends LibraryActivity {

    static final String EXTRA_SHOW_INTERSTITIAL = "FreeLibraryActivity.Extras.SHOW_INTERSTITIAL";

    /**
     * @param showInterstitial true when an interstitial ad is due on the way to the library
     */
    public static void start(Activity activity, boolean showInterstitial) {
        Intent intent = new Intent(activity, FreeLibraryActivity.class);
        intent.putExtra(EXTRA_SHOW_INTERSTITIAL, showInterstitial);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Opens the library on this music source, to connect to it.
     */
    public static void start(Activity activity, int sourceId) {
        Intent intent = new Intent(activity, FreeLibraryActivity.class);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        activity.startActivityForResult(intent, 0);
    }
}
