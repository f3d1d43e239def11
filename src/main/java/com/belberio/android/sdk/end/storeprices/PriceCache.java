package com.belberio.android.sdk.end.storeprices;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache for storing price-related information.
 */
class PriceCache {

    // region - Cache

    private final List<StorePrice> cachedPrices = new ArrayList<>();

    // endregion

    // region - Constructor

    /**
     * Default constructor.
     *
     * @param context the Application context.
     */
    PriceCache(Context context) {
        // The context is only checked, never stored.
        ObjectChecks.checkNotNull(context);
    }

    // endregion

    // region - Methods

    /**
     * Caches in-app prices.
     *
     * @param prices the in-app prices.
     */
    void setPrices(List<StorePrice> prices) {
        // Replaces the whole content atomically with respect to getPrices(); null input throws
        // inside the lock, leaving the old prices.
        synchronized (cachedPrices) {
            ObjectChecks.checkNotNull(prices);
            cachedPrices.clear();
            cachedPrices.addAll(prices);
        }
    }

    /**
     * Retrieves a copy of all cached prices.
     *
     * @return a copy of the cached prices, to iterate safely.
     */
    List<StorePrice> getPrices() {
        synchronized (cachedPrices) {
            // Copies under the lock so callers can iterate while a new response replaces the
            // cache.
            return new ArrayList<>(cachedPrices);
        }
    }

    // endregion
}
