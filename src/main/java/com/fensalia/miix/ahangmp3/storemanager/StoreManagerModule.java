package com.fensalia.miix.ahangmp3.storemanager;

import android.app.Application;

import com.belberio.android.sdk.ads.core.AdManager;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

/**
 * Module that builds the StoreManager for the object graph.
 */
public class StoreManagerModule {

    StoreManager provideStoreManager(Application application, ProductManager productManager,
            AdManager adManager) {
        return new StoreManager(application, productManager, adManager);
    }
}
