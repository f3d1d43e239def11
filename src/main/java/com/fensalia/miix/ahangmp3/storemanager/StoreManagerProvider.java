package com.fensalia.miix.ahangmp3.storemanager;

import android.app.Application;

import com.belberio.android.sdk.ads.core.AdManager;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Adapts StoreManagerModule into a Factory; each get() builds a new StoreManager.
 */
public final class StoreManagerProvider implements Factory<StoreManager> {
    private final StoreManagerModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ProductManager> productManagerProvider;
    private final Provider<AdManager> adManagerProvider;

    public StoreManagerProvider(StoreManagerModule module, Provider<Application> applicationProvider,
            Provider<ProductManager> productManagerProvider, Provider<AdManager> adManagerProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert adManagerProvider != null;
        this.adManagerProvider = adManagerProvider;
    }

    @Override
    public StoreManager get() {
        StoreManager storeManager = module.provideStoreManager(applicationProvider.get(),
                productManagerProvider.get(), adManagerProvider.get());
        if (storeManager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return storeManager;
    }

    public static Factory<StoreManager> create(StoreManagerModule module,
            Provider<Application> applicationProvider, Provider<ProductManager> productManagerProvider,
            Provider<AdManager> adManagerProvider) {
        return new StoreManagerProvider(module, applicationProvider, productManagerProvider,
                adManagerProvider);
    }
}
