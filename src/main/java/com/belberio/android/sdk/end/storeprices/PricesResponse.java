package com.belberio.android.sdk.end.storeprices;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response bean of the store prices endpoint.
 */
@SuppressWarnings({"unused","RedundantSuppression"})
class PricesResponse {

    // Gson fills this from "store_prices"; an absent field leaves it null, which the manager
    // reports as -2.
    @SerializedName("store_prices")
    private List<StorePrice> prices;

    /**
     * @return the in-app prices, or null if there are none.
     */
    public List<StorePrice> getPrices() {
        // Returns the internal list directly; callers filter it into a new list before caching.
        return prices;
    }
}
