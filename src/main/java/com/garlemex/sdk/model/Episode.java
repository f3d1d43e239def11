package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An episode object of the API, read from its JSON.
 */
public class Episode {

    private final long id;

    public Episode(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
