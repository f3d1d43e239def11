package com.garlemex.sdk.model;

import org.json.JSONObject;

/**
 * An artist object of the API, read from its JSON.
 */
public class Artist {

    private final long id;

    public Artist(JSONObject json) {
        id = json.optLong("id");
    }
}
