/*
 * Dagger factory that creates a StoreScreenController on each get by handing the current values of
 * three providers to StoreScreenModule.createScreenController. The module and providers are fixed
 * at construction; nothing is cached between calls.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreScreenControllerFactory
        implements Factory<StoreScreenController> {

    private final StoreScreenModule storeModule;

    private final Provider<StoreScreenNavigator>
            navigatorProvider;

    private final Provider<StoreManager>
            storeManagerProvider;

    private final Provider<SamplerPackListManager>
            samplerProvider;

    /**
     * The assert lines run only when assertions are enabled, so without them null arguments are
     * stored unchecked.
     */
    public StoreScreenControllerFactory(
            StoreScreenModule storeModule,
            Provider<StoreScreenNavigator> navigatorProvider,
            Provider<StoreManager> storeManagerProvider,
            Provider<SamplerPackListManager> samplerProvider) {
        assert storeModule != null;
        this.storeModule = storeModule;

        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;

        assert storeManagerProvider != null;
        this.storeManagerProvider = storeManagerProvider;

        assert samplerProvider != null;
        this.samplerProvider = samplerProvider;
    }

    @Override
    public StoreScreenController get() {
        // Each provider is asked for a fresh value on every call, and a new controller is built
        // each time.
        StoreScreenController controller = storeModule.createScreenController(navigatorProvider.get(),
                storeManagerProvider.get(), samplerProvider.get());
        // A null from the module becomes a NullPointerException instead of being returned.
        if (controller == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return controller;
    }

    public static Factory<StoreScreenController> create(
            StoreScreenModule storeModule,
            Provider<StoreScreenNavigator> navigatorProvider,
            Provider<StoreManager> storeManagerProvider,
            Provider<SamplerPackListManager> samplerProvider) {
        // Same as calling the constructor; kept as a static entry point for generated wiring.
        return new StoreScreenControllerFactory(storeModule, navigatorProvider, storeManagerProvider, samplerProvider);
    }
}
