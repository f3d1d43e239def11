/*
 * Stores and reads boolean feature flags in the app's default shared preferences: a premium-status
 * flag, four newsletter consent flags and a has-shared-mix flag. Each setter writes one key with a
 * synchronous commit and returns whether the write reached storage. Each getter reads the same key
 * back with false as the default, so a flag that was never written reads as false.
 * SupportedFeatures reads all of these flags to build its feature set, and it also writes the
 * premium flag itself.
 */
package com.renvoza.core.features;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FeaturePreferences {
    /**
     * Writes under KEY_5, the key isDeezerPremium reads. commit() blocks until the write is done,
     * so the call waits on storage.
     */
    public static boolean setDeezerPremium(final Context context, boolean premium) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
            .edit();
        editor.putBoolean("SharedPreferences.Key.KEY_5", premium);
        return editor.commit();
    }

    /**
     * The key suffixes pair each setter with its getter: KEY_1 newsletter, KEY_2 email, KEY_3
     * Facebook, KEY_4 Google Plus, KEY_5 premium. If one string changes without its matching
     * getter, the two methods use different flags.
     */
    public static boolean setNewsletterAccepted(final Context context, boolean accepted) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
            .edit();
        editor.putBoolean("SharedPreferences.Key.KEY_1", accepted);
        return editor.commit();
    }

    public static boolean setNewsletterEmailAccepted(final Context context, boolean accepted) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
            .edit();
        editor.putBoolean("SharedPreferences.Key.KEY_2", accepted);
        return editor.commit();
    }

    public static boolean setNewsletterFacebookAccepted(final Context context, boolean accepted) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
            .edit();
        editor.putBoolean("SharedPreferences.Key.KEY_3", accepted);
        return editor.commit();
    }

    public static boolean setNewsletterGooglePlusAccepted(final Context context, boolean accepted) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
            .edit();
        editor.putBoolean("SharedPreferences.Key.KEY_4", accepted);
        return editor.commit();
    }

    /**
     * Returns false both when the flag was stored as false and when it was never stored.
     */
    public static boolean isDeezerPremium(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SharedPreferences.Key.KEY_5", false);
    }

    public static boolean isNewsletterAccepted(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SharedPreferences.Key.KEY_1", false);
    }

    public static boolean isNewsletterEmailAccepted(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SharedPreferences.Key.KEY_2", false);
    }

    public static boolean isNewsletterFacebookAccepted(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SharedPreferences.Key.KEY_3", false);
    }

    public static boolean isNewsletterGooglePlusAccepted(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SharedPreferences.Key.KEY_4", false);
    }

    //features has shared
    public static boolean setSharedMix(final Context context, boolean sharedMix) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
            .edit();
        editor.putBoolean("SharedPreferences.Key.HasSharedMix", sharedMix);
        return editor.commit();
    }

    /**
     * Reads the key written by setSharedMix. SupportedFeatures turns a true value into the
     * has-shared tag.
     */
    public static boolean hasSharedMix(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("SharedPreferences.Key.HasSharedMix", false);
    }
}
