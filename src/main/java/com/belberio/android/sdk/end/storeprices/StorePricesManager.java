package com.belberio.android.sdk.end.storeprices;

import android.annotation.SuppressLint;

import java.util.List;

/**
 * Manager class that dispatches end-provided prices for store products, loaded from a GET request at startup.
 */
@SuppressWarnings({"deprecation","RedundantSuppression"})
public abstract class StorePricesManager {

    // Callbacks are posted to the main thread; onError receives -1 for network or HTTP failure, -2
    // for a malformed body and -3 for missing identification or failed registration.
    public interface StorePricesListener {

        void onPricesLoaded(List<StorePrice> prices);

        void onError(int errorCode);
    }

    //region Instance

    @SuppressLint("StaticFieldLeak")
    private static StorePricesManagerImpl instance;

    // Lazily creates a single process-wide instance; the unsynchronized check can create two
    // instances if first called concurrently from two threads.
    public static StorePricesManager getInstance() {
        if (instance == null) {
            instance = new StorePricesManagerImpl();
        }
        return instance;
    }

    //endregion

    //region Application-level methods

    /**
     * Sets up this object and initializes its internal workflow.
     */
    public abstract void start();

    /**
     * Refreshes the loaded prices.
     *
     * @return true if a network connection is available, or false otherwise.
     */
    public abstract boolean refresh();

    /**
     * Adds a new listener which will subsequently be notified when the store prices are ready, or an error occurred.
     *
     * @param listener the new listener to add.
     */
    public abstract void addListener(StorePricesListener listener);

    //endregion
}
