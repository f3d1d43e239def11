package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the API that is not a typed object, kept as its JSON.
 */
public class Infos {

    private final JSONObject json;

    public Infos(JSONObject json) throws JSONException {
        this.json = json;
    }
}
