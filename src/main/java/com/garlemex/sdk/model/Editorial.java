package com.garlemex.sdk.model;

import org.json.JSONObject;

/**
 * An editorial object of the API, read from its JSON.
 */
public class Editorial {

    private final long id;

    public Editorial(JSONObject json) {
        id = json.optLong("id");
    }
}
