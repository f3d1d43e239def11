package com.belberio.android.sdk.end.storeprices;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit API of the store prices endpoint.
 */
interface PricesApi {

    /**
     * Requests remote-loaded business data, containing price-related information that will allow the application
     * to properly handle in-app promos.
     *
     * @param endToken the End version path segment.
     * @return the call returning the store prices.
     */
    @GET("/{endVersion}/store_prices/list")
    Call<PricesResponse> listPrices(@Path("endVersion") String endToken);
}
