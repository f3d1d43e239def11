package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An album object of the API, read from its JSON.
 */
public class Album {

    private final long id;

    public Album(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
