package com.garlemex.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one model object from its JSON.
 */
public interface JsonMapper<T> {

    T map(JSONObject json) throws JSONException;
}
