package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A playlist object of the API, read from its JSON.
 */
public class Playlist {

    private final long id;

    public Playlist(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
