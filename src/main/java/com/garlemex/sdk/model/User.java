package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user of the API session, read from its JSON and written back to it when the session is
 * stored.
 */
public class User {

    private final long id;
    private final String name;

    public User(JSONObject json) throws JSONException {
        id = json.getLong("id");
        name = json.optString("name", null);
    }

    public long getId() {
        return id;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("type", "user");
        return json;
    }
}
