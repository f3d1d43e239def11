package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The options object of the API, read from its JSON.
 */
public class Options {

    private final long id;

    public Options(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
