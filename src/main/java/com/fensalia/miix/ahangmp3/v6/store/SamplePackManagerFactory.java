/*
 * Dagger-style factory for SamplePackManager. Every get() pulls the application, the file manager
 * and the sampler from their providers and passes them to StoreModule.createSamplePackManager.
 * Nothing is cached here, so each call may build a new manager, and a null result is turned into a
 * NullPointerException.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SamplePackManagerFactory implements Factory<SamplePackManager> {
    private final StoreModule storeModule;
    private final Provider<Application> applicationProvider;
    private final Provider<SamplePackFileManager> licenseProvider;
    private final Provider<SamplerPackListManager> samplerProvider;

    public SamplePackManagerFactory(StoreModule storeModule,
                                    Provider<Application> applicationProvider,
                                    Provider<SamplePackFileManager> licenseProvider,
                                    Provider<SamplerPackListManager> samplerProvider) {
        // These asserts run only when assertions are enabled; with them off, a null argument is
        // stored and fails later in get().
        assert storeModule != null;
        this.storeModule = storeModule;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert licenseProvider != null;
        this.licenseProvider = licenseProvider;
        assert samplerProvider != null;
        this.samplerProvider = samplerProvider;
    }

    @Override
    public SamplePackManager get() {
        return provideSamplePackManager();
    }

    public SamplePackManager provideSamplePackManager() {
        // Providers are resolved in argument order on every call. With StoreModule as shown, this
        // always yields a new manager with its own Retrofit client and pending-download list.
        SamplePackManager provided = storeModule.createSamplePackManager(applicationProvider.get(),
                licenseProvider.get(), samplerProvider.get());
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Equivalent to calling the constructor, typed as Factory for callers.
     */
    public static Factory<SamplePackManager> create(StoreModule storeModule,
                                                    Provider<Application> applicationProvider,
                                                    Provider<SamplePackFileManager> licenseProvider,
                                                    Provider<SamplerPackListManager> samplerProvider) {
        return new SamplePackManagerFactory(storeModule, applicationProvider, licenseProvider,
                samplerProvider);
    }
}
