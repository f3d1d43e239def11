package com.belberio.android.sdk.end.storeprices;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A POJO class for storing price-related information for store products.
 */
public class StorePrice {

    // region Internals

    @SuppressWarnings({"unused","RedundantSuppression"})
    @SerializedName("base_in_app_key")
    private String baseInAppKey;

    /**
     * Filled only by Gson from the "promo_in_app_key" JSON field; may stay null when the server
     * omits it.
     */
    @SuppressWarnings({"unused","RedundantSuppression"})
    @SerializedName("promo_in_app_key")
    private String promoInAppKey;

    // endregion

    // region Getters

    public String getBaseInAppKey() {
        return baseInAppKey;
    }

    /**
     * May return null; only the base key is validated before prices reach listeners.
     */
    public String getPromoInAppKey() {
        return promoInAppKey;
    }

    // endregion

    // region Validation

    /**
     * Checks if this price object has a base key, which is mandatory to identify the store product.
     *
     * @return True if this object has a base key.
     */
    boolean hasBaseInAppKey() {
        // Entries without a base key are dropped from the cache, so every dispatched price has a
        // non-empty base key.
        return baseInAppKey != null && !TextUtils.isEmpty(baseInAppKey);
    }

    // endregion
}
