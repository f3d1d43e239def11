/*
 * Stores app settings and the playback queue in one private SharedPreferences file, except the
 * first-launch flag, which lives in the default shared preferences. Every setter writes with
 * commit, so it blocks until the value is stored and the next read sees it. Lists go through Gson
 * as JSON text: the search order as an array of integers, and the queue as an array of per-track
 * JSON strings, each tagged with a datatype so loadQueue can rebuild the right track class.
 * Download settings use keys taken from string resources, and the two 3g settings are stored
 * inverted, as "allowed on 3g" flags.
 */
package com.renvoza.core.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.QueueManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CorePreferences {

    /**
     * Every key except the first-launch flag lives in this one named file, so a reader and a
     * writer of the same key must both go through here to see each other's values.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(
                "com.renvoza.core.utils.SharedPreferenceHelper.core",
                Context.MODE_PRIVATE);
    }

    /**
     * Shared instance used by the queue methods; the search-order methods create their own Gson
     * each call.
     */
    private static final Gson gson = new Gson();

    /**
     * Read and written only through the default shared preferences, never through getPrefs.
     */
    private static final String SP_IS_FIRST_LAUNCH = "SharedPreferences.Key.FirstLaunch";

    private static final String SP_SAVE_SEARCH_ORDER =
            "SharedPreferenceHelper.SP_SAVE_SEARCH_ORDER";
    private static final String SP_SAVE_QUEUE =
            "SharedPreferenceHelper.SP_SAVE_QUEUE";

    private static final String SP_ADD_TO_QUEUE_POPUP =
            "SharedPreferenceHelper.SP_ADD_TO_QUEUE_POPUP";

    /**
     * Not a preference key: it is the property name added to each saved track's JSON so that
     * loadQueue can tell which class to rebuild.
     */
    private static final String SP_DATATYPE =
            "SharedPreferencesCoreHelper.SP_DATATYPE";

    /**
     * setClearCache only writes true and no method of this class writes false, so once raised the
     * flag stays raised.
     */
    private static final String SP_CLEAR_CACHE =
            "SharedPreferencesCoreHelper.SP_CLEAR_CACHE";

    /**
     * Gson needs these captured generic types to return lists of Integer and String; with a raw
     * list type, numbers would come back as Double.
     */
    private static final TypeToken<ArrayList<Integer>> intListType =
            new TypeToken<ArrayList<Integer>>() {
            };

    private static final TypeToken<ArrayList<String>> stringListType =
            new TypeToken<ArrayList<String>>() {
            };

    /**
     * Returns commit's result, so the caller learns whether the write reached storage; unlike the
     * other setters it targets the default preferences.
     */
    public static boolean setFirstLaunch(Context context, boolean isFirstLaunch) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SP_IS_FIRST_LAUNCH, isFirstLaunch);
        return editor.commit();
    }

    /**
     * Defaults to true, so a fresh install, or any install where the flag was never written,
     * counts as a first launch until setFirstLaunch(false) is called.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(SP_IS_FIRST_LAUNCH, true);
    }

    public static void setAddToQueuePopup(Context context, boolean newValue) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SP_ADD_TO_QUEUE_POPUP, newValue);
        editor.commit();
    }

    /**
     * Defaults to true: the popup counts as enabled until it is turned off.
     */
    public static boolean isAddToQueuePopup(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(SP_ADD_TO_QUEUE_POPUP, true);
    }

    /**
     * Serializes the list to a JSON array, for example [2,0,3], and replaces any order saved
     * earlier under the same key.
     */
    public static void saveSearchOrder(Context context, ArrayList<Integer> searchOrder) {
        String toJson = new Gson().toJson(searchOrder);

        if (toJson == null) {
            throw new IllegalArgumentException("Could not convert the search order list into json");
        }

        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SP_SAVE_SEARCH_ORDER, toJson);
        editor.commit();
    }

    /**
     * Returns null when no order has ever been saved, so callers must supply their own default;
     * otherwise [2,0,3] comes back as a list of those three Integers.
     */
    public static ArrayList<Integer> getSearchOrder(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String string = prefs.getString(SP_SAVE_SEARCH_ORDER, null);

        if (string != null) {
            return new Gson().fromJson(string, intListType.getType());
        } else {
            return null;
        }
    }

    /**
     * Takes a snapshot of the QueueManager's current tracks; loadQueue only sees what the most
     * recent call wrote.
     */
    public static void saveQueue(Context context) {
        List<Track> tracks = QueueManager.getInstance().getTracks();

        ArrayList<String> jsonPojos = new ArrayList<>();

        for (Track track : tracks) {

            // Only the four classes loadQueue can rebuild are kept; any other track is dropped
            // silently, so a restored queue can be shorter than the live one.
            if (track instanceof TrackItem
                    || track instanceof SoundCloudTrack
                    || track instanceof DeezerTrack
                    || track instanceof RenvozaMix) {

                // The track's own JSON is parsed into a tree so the datatype can sit beside its
                // fields, then turned back into text; the stored value is therefore a JSON array
                // of strings that are themselves JSON objects, which is why loadQueue parses
                // twice.
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(track.toJson());
                jsonObject.addProperty(SP_DATATYPE, track.getDataType());
                jsonPojos.add(jsonObject.toString());
            }
        }

        String toJson = gson.toJson(jsonPojos);

        if (toJson == null) {
            throw new IllegalArgumentException("Could not convert the search order list into json");
        }

        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SP_SAVE_QUEUE, toJson);
        editor.commit();
    }

    /**
     * Returns null when nothing was saved and an empty list when an empty queue was saved. It also
     * returns null if any entry is not valid JSON or has a non-integer datatype, discarding the
     * tracks already rebuilt.
     */
    public static List<Track> loadQueue(Context context) {
        List<Track> tracks = null;

        SharedPreferences prefs = getPrefs(context);
        String string = prefs.getString(SP_SAVE_QUEUE, null);

        if (string != null) {

            // First pass: the outer array back into one JSON string per track.
            List<String> objects = gson.fromJson(string, stringListType.getType());
            tracks = new ArrayList<>();
            for (Object o : objects) {

                // get correct class from datatype
                JSONObject jsonObject = null;
                try {
                    // Second pass: this parse only reads the datatype; the chosen track object
                    // then reads the same raw string through its own fromJson.
                    jsonObject = new JSONObject((String) o);

                    // Datatypes 100, 400, 200 and 700 map to TrackItem, SoundCloudTrack,
                    // DeezerTrack and RenvozaMix. Entries with any other value or no datatype are
                    // skipped.
                    if (jsonObject.has(SP_DATATYPE)
                            && jsonObject.getInt(SP_DATATYPE) == 100) {
                        TrackItem trackItem = new TrackItem();
                        trackItem.fromJson((String) o);
                        tracks.add(trackItem);
                    }

                    if (jsonObject.has(SP_DATATYPE)
                            && jsonObject.getInt(SP_DATATYPE) == 400) {
                        SoundCloudTrack soundCloudTrack = new SoundCloudTrack();
                        soundCloudTrack.fromJson((String) o);
                        tracks.add(soundCloudTrack);
                    }

                    if (jsonObject.has(SP_DATATYPE)
                            && jsonObject.getInt(SP_DATATYPE) == 200) {
                        DeezerTrack deezerTrack = new DeezerTrack();
                        deezerTrack.fromJson((String) o);
                        tracks.add(deezerTrack);
                    }

                    if (jsonObject.has(SP_DATATYPE)
                            && jsonObject.getInt(SP_DATATYPE) == 700) {
                        RenvozaMix renvozaMix = new RenvozaMix();
                        renvozaMix.fromJson((String) o);
                        tracks.add(renvozaMix);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return tracks;
    }

    //DL mp3
    //Setting : display message "connexion"
    public static void setDlMp3WifiOnlyPopup(Context context, boolean newValue) {
        // The key comes from a string resource, so changing that resource changes which stored
        // value is read.
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLMp3WifiOnlyDisplayPopup
                ),
                newValue
        );
        editor.commit();
    }

    /**
     * Defaults to true, so the wifi-only popup shows until it is turned off.
     */
    public static boolean isDlMp3WifiOnlyPopup(Context context) {
        SharedPreferences prefs = getPrefs(context);

        return prefs.getBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLMp3WifiOnlyDisplayPopup
                ),
                true
        );
    }

    //Setting : enable download with 3g
    public static boolean isDlMp3Restricted3g(Context context) {
        // The stored value means "downloads allowed on 3g" with default true, and this returns its
        // negation, so an unset preference reads as not restricted. Example:
        // setDlMp3Restricted3g(true) stores false, and this then returns true.
        SharedPreferences prefs = getPrefs(context);

        return !prefs.getBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLMp3In3g
                ),
                true
        );
    }

    /**
     * Negates before storing so the key keeps the "allowed on 3g" meaning that isDlMp3Restricted3g
     * expects.
     */
    public static void setDlMp3Restricted3g(Context context, boolean newValue) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLMp3In3g
                ),
                !newValue
        );
        editor.commit();
    }

    //Setting : display message "automix"
    public static boolean isDlMp3AutomixDialog(Context context) {
        // Unlike the popup flags this defaults to false, so the automix dialog counts as off until
        // it is set.
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(context.getString(
                AppResourceIds.StringIds.prefKeyDLMp3AndVideoAutomixDialog
        ), false);
    }

    public static void setDlMp3AutomixDialog(Context context, boolean newValue) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(
                AppResourceIds.StringIds.prefKeyDLMp3AndVideoAutomixDialog
        ), newValue);
        editor.commit();
    }

    //DL video
    //setting popup wifi 
    public static void setDlVideoWifiOnlyPopup(Context context, boolean newValue) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLVideoWifiOnlyDisplayPopup
                ),
                newValue
        );
        editor.commit();
    }

    /**
     * Defaults to true, like the mp3 popup.
     */
    public static boolean isDlVideoWifiOnlyPopup(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLVideoWifiOnlyDisplayPopup
                ),
                true
        );
    }

    //setting DL video
    public static void setDlVideoRestricted3g(Context context, boolean newValue) {
        // Same inverted storage as the mp3 setting: passing true stores false under the video key.
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLVideoIn3g
                ),
                !newValue
        );
        editor.commit();
    }

    public static boolean isDlVideoRestricted3g(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns false when the key is unset, because the stored "allowed" flag defaults to true.
        return !prefs.getBoolean(
                context.getString(
                        AppResourceIds.StringIds.prefKeyDLVideoIn3g
                ),
                true
        );
    }

    /**
     * Raises a persistent flag that isClearCache then reports as true on every later read.
     */
    public static void setClearCache(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SP_CLEAR_CACHE, true);
        editor.commit();
    }

    public static boolean isClearCache(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(SP_CLEAR_CACHE, false);
    }
}
