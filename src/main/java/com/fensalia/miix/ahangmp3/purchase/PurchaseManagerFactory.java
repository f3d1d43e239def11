/*
 * Dagger-style factory that asks PurchaseModule for a PurchaseManager on each get, passing the
 * current Application and AdManager from their providers. It rejects a null result with
 * NullPointerException. The null checks in the constructor are Java asserts, so they run only when
 * assertions are enabled; otherwise null arguments surface later in get.
 */
package com.fensalia.miix.ahangmp3.purchase;

import android.app.Application;

import com.belberio.android.sdk.ads.core.AdManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PurchaseManagerFactory implements Factory<PurchaseManager> {
    private final PurchaseModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<AdManager> adManagerProvider;

    public PurchaseManagerFactory(
            PurchaseModule module,
            Provider<Application> applicationProvider,
            Provider<AdManager> adManagerProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert adManagerProvider != null;
        this.adManagerProvider = adManagerProvider;
    }

    @Override
    public PurchaseManager get() {
        PurchaseManager purchaseManager =
                module.providePurchaseManager(applicationProvider.get(), adManagerProvider.get());
        if (purchaseManager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return purchaseManager;
    }

    public static Factory<PurchaseManager> create(
            PurchaseModule module,
            Provider<Application> applicationProvider,
            Provider<AdManager> adManagerProvider) {
        return new PurchaseManagerFactory(module, applicationProvider, adManagerProvider);
    }
}
