/*
 * Builds a PurchaseManager through its builder; the builder throws IllegalArgumentException when
 * an argument is null or no device id can be read.
 */
package com.fensalia.miix.ahangmp3.purchase;

import android.app.Application;

import com.belberio.android.sdk.ads.core.AdManager;

public class PurchaseModule {

    PurchaseManager providePurchaseManager(Application application,
                                           AdManager adManager) {

        return new PurchaseManager.Builder()
                .with(application)
                .setAdManager(adManager)
                .build();
    }
}
