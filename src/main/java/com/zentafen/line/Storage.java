package com.zentafen.line;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Locale;

/**
 * What the ad managers remember between ads: whether one is on screen, and when the last one was
 * shown with the interval that must pass before the next.
 */
final class Storage {

    private static final String PREFERENCES = "com.zentafen.line.Storage";
    private static final String KEY_LAST_SHOWN = "last_shown";
    private static final String KEY_INTERVAL = "interval";

    private static boolean adOnScreen;

    private Storage() {
    }

    static synchronized void onAdFinished() {
        adOnScreen = false;
    }

    /**
     * @param interval seconds before the next ad may be shown
     */
    static synchronized void recordAdShown(Context context, int widthLimit, int heightLimit, int interval, int threshold,
                                           String adNetwork) {
        adOnScreen = true;
        preferences(context).edit().putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).putInt(KEY_INTERVAL, interval).apply();
        log("Shown " + adNetwork + " ad; next in " + interval + " s");
    }

    static synchronized boolean canShowAds(Context context) {
        SharedPreferences preferences = preferences(context);
        long next = preferences.getLong(KEY_LAST_SHOWN, 0L) + preferences.getInt(KEY_INTERVAL, 0) * 1000L;
        return !adOnScreen && System.currentTimeMillis() >= next;
    }

    /**
     * @return whether the ad network's class is in the app
     */
    static boolean isAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * @return the key of the device's entry in the limits of the configuration: its country
     */
    static String getConfigKey(Context context) {
        return Locale.getDefault().getCountry().toLowerCase(Locale.US);
    }

    static void log(String message) {
        Log.d("line", message);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
