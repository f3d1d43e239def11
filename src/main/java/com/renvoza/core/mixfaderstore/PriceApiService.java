package com.renvoza.core.mixfaderstore;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * REST service giving the price of the Mixfader.
 */
interface PriceApiService {

    @GET("/price")
    void get(Callback<Price> callback);
}
