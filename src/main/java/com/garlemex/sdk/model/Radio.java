package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A radio object of the API, read from its JSON.
 */
public class Radio {

    private final long id;

    public Radio(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
