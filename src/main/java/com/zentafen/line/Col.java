package com.zentafen.line;

import android.app.Activity;

/**
 * Starts the app's line ad manager, which loads the first ad as its configuration allows.
 */
public final class Col {

    private static AdManager manager;

    private Col() {
    }

    public static synchronized void start(Activity activity) {
        if (manager == null) {
            manager = new AdManager(null, activity.getApplicationContext());
        }
        manager.loadAds();
    }
}
