package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A artist object of the API, read from its JSON.
 */
public class Artist {

    private final long id;

    public Artist(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
