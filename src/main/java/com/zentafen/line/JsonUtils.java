package com.zentafen.line;

import org.json.JSONObject;

/**
 * Reads a value of the ad configuration, or the default when it lacks it.
 */
final class JsonUtils {

    private JsonUtils() {
    }

    static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    static String getString(JSONObject json, String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    static int getInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }
}
