package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment object of the API, read from its JSON.
 */
public class Comment {

    private final long id;

    public Comment(JSONObject json) throws JSONException {
        id = json.getLong("id");
    }
}
