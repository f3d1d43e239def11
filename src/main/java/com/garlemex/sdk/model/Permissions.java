package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the API that is not a typed object, kept as its JSON.
 */
public class Permissions {

    private final JSONObject json;

    public Permissions(JSONObject json) throws JSONException {
        this.json = json;
    }
}
