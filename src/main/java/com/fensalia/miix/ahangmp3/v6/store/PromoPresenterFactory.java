/*
 * Supplies a PromoPresenter by pulling a StoreManager, a PromoCodeRepository and a PromoView from
 * their providers and passing them to PromoModule.providePresenter. The constructor keeps the
 * module and the three providers. get() runs the whole chain on every call, so each call yields
 * whatever new presenter the module builds. The static create() is the entry point a component
 * would use to wire this factory.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;

public final class PromoPresenterFactory implements dagger.internal.Factory<PromoPresenter> {
    private final PromoModule promoModule;
    private final javax.inject.Provider<StoreManager> userPreferencesProvider;
    private final javax.inject.Provider<PromoCodeRepository> repositoryProvider;
    private final javax.inject.Provider<PromoView> viewProvider;

    public PromoPresenterFactory(
            PromoModule promoModule,
            javax.inject.Provider<StoreManager> userPreferencesProvider,
            javax.inject.Provider<PromoCodeRepository> repositoryProvider,
            javax.inject.Provider<PromoView> viewProvider) {
        // These are Java assertions, so they only check anything when assertions are enabled.
        // Otherwise a null is stored and fails later in get().
        assert promoModule != null;
        this.promoModule = promoModule;
        assert userPreferencesProvider != null;
        this.userPreferencesProvider = userPreferencesProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public PromoPresenter get() {
        // Nothing is cached here. Every get() calls all three providers again, and the module
        // builds a new PromoPresenter each time.
        PromoPresenter provided =
                promoModule.providePresenter(
                        userPreferencesProvider.get(), repositoryProvider.get(), viewProvider.get());
        // This rejects a null from the module so that callers never receive a missing presenter.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static dagger.internal.Factory<PromoPresenter> create(
            PromoModule promoModule,
            javax.inject.Provider<StoreManager> userPreferencesProvider,
            javax.inject.Provider<PromoCodeRepository> repositoryProvider,
            javax.inject.Provider<PromoView> viewProvider) {
        return new PromoPresenterFactory(
                promoModule, userPreferencesProvider, repositoryProvider, viewProvider);
    }
}
