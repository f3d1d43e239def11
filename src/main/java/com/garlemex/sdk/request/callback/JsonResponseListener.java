package com.garlemex.sdk.request.callback;

import com.garlemex.sdk.request.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonResponseListener implements ResponseListener {

  /**
   * Callback to receive the parsed result of the request.
   * 
   * @param object
   *          the parsed request response.
   * @param requestId
   *          The correlation id of the request.
   */
  public abstract void onObject(Object object, Object requestId);

  /**
   * Callback to receive the raw response when it could not be parsed to a known object.
   */
  public abstract void onText(String response, Object requestId);

  @Override
  public final void onResponse(String response, Object requestId) {

    Object result = null;

    try {
      JSONTokener tokener = new JSONTokener(response);
      // The first value decides the path; a bare string or number leaves result null and ends in
      // onText.
      Object node = tokener.nextValue();
      if (node instanceof JSONObject) {
        result = JsonParser.parseResponse((JSONObject) node);
      } else if (node instanceof JSONArray) {
        result = JsonParser.parseList((JSONArray) node);
      }
    } catch (JSONException exception) {
      onError(exception, requestId);
      return;
    }
    // A null result means no parser recognised the content, so the raw text is passed on
    // unchanged.
    if (result != null) {
      onObject(result, requestId);
    } else {
      onText(response, requestId);
    }
  }

}
