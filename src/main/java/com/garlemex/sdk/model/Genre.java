package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A genre object of the API, read from its JSON.
 */
public class Genre {

    private final long id;

    public Genre(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
