package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A track object of the API, read from its JSON.
 */
public class Track {

    private final long id;

    public Track(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
