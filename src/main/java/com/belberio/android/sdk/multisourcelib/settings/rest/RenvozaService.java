/*
 * Declares one Retrofit GET call for source availabilities, answered asynchronously through a
 * Callback.
 */
package com.belberio.android.sdk.multisourcelib.settings.rest;

import retrofit.Callback;
import retrofit.http.GET;

public interface RenvozaService {
    @GET("/v1/music/source/availabilities")
    public void getAvailabilities(Callback<Object> callback);
}
