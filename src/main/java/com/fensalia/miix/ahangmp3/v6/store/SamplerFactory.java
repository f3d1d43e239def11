/*
 * Dagger-style factory that asks StoreModule.createSampler for a SamplerPackListManager built on
 * the Application from its provider. Nothing is cached, so with StoreModule as shown each get()
 * creates another instance, and a null result becomes a NullPointerException.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SamplerFactory implements Factory<SamplerPackListManager> {
    private final StoreModule storeModule;
    private final Provider<Application> applicationProvider;

    public SamplerFactory(StoreModule storeModule, Provider<Application> applicationProvider) {
        // Asserts run only when assertions are enabled; otherwise a null module fails at the first
        // get().
        assert storeModule != null;
        this.storeModule = storeModule;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SamplerPackListManager get() {
        return provideSampler();
    }

    public SamplerPackListManager provideSampler() {
        SamplerPackListManager provided = storeModule.createSampler(applicationProvider.get());
        if (provided == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    /**
     * Same as calling the constructor, typed as Factory.
     */
    public static Factory<SamplerPackListManager> create(StoreModule storeModule,
            Provider<Application> applicationProvider) {
        return new SamplerFactory(storeModule, applicationProvider);
    }
}
