package com.fensalia.miix.ahangmp3.product;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Adapts ProductManagerFactory into a Factory; each get() builds a new ProductManager.
 */
public final class ProductManagerProvider implements Factory<ProductManager> {
    private final ProductManagerFactory module;
    private final Provider<Application> applicationProvider;

    public ProductManagerProvider(ProductManagerFactory module, Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public ProductManager get() {
        ProductManager productManager = module.provideProductManager(applicationProvider.get());
        if (productManager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return productManager;
    }

    public static Factory<ProductManager> create(ProductManagerFactory module,
            Provider<Application> applicationProvider) {
        return new ProductManagerProvider(module, applicationProvider);
    }
}
