package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A podcast object of the API, read from its JSON.
 */
public class Podcast {

    private final long id;

    public Podcast(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
