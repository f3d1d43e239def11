/*
 * Reads and writes the nearby sharing settings, namely a granted flag, the playlist name and the
 * user name, in the app's default SharedPreferences. Each setter commits synchronously and returns
 * whether the write succeeded; each getter supplies a default when nothing is stored.
 */
package com.renvoza.core.nearby.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvoza.core.AppResourceIds;

/**
 * Used to read and write nearby preferences.
 */
public class NearbyPrefs {

    /**
     * Resolved from DeviceInfo at class load, so a user who never set a name appears under the
     * device manufacturer.
     */
    private static final String defaultUsername = DeviceInfo.manufacturer;

    public static boolean setGranted(Context context, boolean granted) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Keys are string literals shared by each getter and its setter; both must use the same
        // one.
        editor.putBoolean("SharedPreferenceHelper.SP_NEARBY_GRANTED", granted);
        return editor.commit();
    }

    public static boolean setPlaylistName(Context context, String playlistName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("SharedPreferenceHelper.SP_NEARBY_PLAYLIST_NAME", playlistName);
        return editor.commit();
    }

    public static boolean setUsername(Context context, String username) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("SharedPreferenceHelper.SP_NEARBY_USERNAME", username);
        return editor.commit();
    }

    public static boolean isGranted(Context context) {
        // Defaults to false until setGranted stores a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SharedPreferenceHelper.SP_NEARBY_GRANTED", false);
    }

    public static String getPlaylistName(Context context) {
        // The default comes from a string resource, so it follows the device locale until a name
        // is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("SharedPreferenceHelper.SP_NEARBY_PLAYLIST_NAME", context.getResources().getString(AppResourceIds.StringIds.nearby_default_playlist_name));
    }

    public static String getUsername(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("SharedPreferenceHelper.SP_NEARBY_USERNAME", defaultUsername);
    }

}
