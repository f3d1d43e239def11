package com.garlemex.sdk.request.callback;

/**
 * Callbacks for one request, tied together by requestId.
 */
public interface ResponseListener {

  /**
   * Called when we finish to receive the request response.
   * 
   * @param data
   *          the raw request response.
   * @param requestId
   *          The correlation id of the request.
   */
  void onResponse(String data, Object requestId);

  /**
   * This method will be called when an error occurred.
   * 
   * @param exception
   *          the exception that made the request failed.
   * @param requestId
   *          The correlation id of the request.
   */
  void onError(Exception exception, Object requestId);
}
