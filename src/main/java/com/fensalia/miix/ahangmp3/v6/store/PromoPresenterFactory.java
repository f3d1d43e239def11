package com.fensalia.miix.ahangmp3.v6.store;

import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;

public final class PromoPresenterFactory implements b.a.b_2<PromoPresenter> {
    private final PromoModule promoModule;
    private final javax.a.a_2<StoreManager> userPreferencesProvider;
    private final javax.a.a_2<PromoCodeRepository> repositoryProvider;
    private final javax.a.a_2<PromoView> viewProvider;

    public PromoPresenterFactory(
            PromoModule promoModule,
            javax.a.a_2<StoreManager> userPreferencesProvider,
            javax.a.a_2<PromoCodeRepository> repositoryProvider,
            javax.a.a_2<PromoView> viewProvider) {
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
    public PromoPresenter b() {
        PromoPresenter provided =
                promoModule.providePresenter(
                        userPreferencesProvider.b(), repositoryProvider.b(), viewProvider.b());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static b.a.b_2<PromoPresenter> create(
            PromoModule promoModule,
            javax.a.a_2<StoreManager> userPreferencesProvider,
            javax.a.a_2<PromoCodeRepository> repositoryProvider,
            javax.a.a_2<PromoView> viewProvider) {
        return new PromoPresenterFactory(
                promoModule, userPreferencesProvider, repositoryProvider, viewProvider);
    }
}
