package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A editorial object of the API, read from its JSON.
 */
public class Editorial {

    private final long id;

    public Editorial(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
