/*
 * Builds the promotion store's presenter by wiring providers by hand, in the style of Dagger
 * generated code. The Builder collects a PromoModule and an AppComponent and defaults the
 * PromoCodeModule; only then does it construct the component, whose constructor runs initialize
 * once. initialize chains the providers so that each one feeds the next: HTTP client, RestAdapter,
 * promo API service and PromoCodeRepository, then the view, and finally the presenter, which also
 * takes the StoreManager from the app component. getPresenter hands out the presenter from the
 * last provider in that chain.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.squareup.okhttp.OkHttpClient;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.promocode.PromoApiServiceFactory;
import com.fensalia.miix.ahangmp3.promocode.PromoCodeModule;
import com.fensalia.miix.ahangmp3.promocode.PromoCodeRepository;
import com.fensalia.miix.ahangmp3.promocode.PromoHttpClientFactory;
import com.fensalia.miix.ahangmp3.promocode.PromoRepositoryFactory;
import com.fensalia.miix.ahangmp3.promocode.PromoRestAdapterFactory;
import com.fensalia.miix.ahangmp3.promocode.api.PromoApiService;

import javax.inject.Provider;

import dagger.internal.Factory;
import retrofit.RestAdapter;

/**
 * Promotion store component.
 */
public final class PromotionStoreComponent implements PresenterProvider {

    /**
     * Not cached: each get() asks the AppComponent for its StoreManager again.
     */
    private Provider<StoreManager> storeProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<RestAdapter> restAdapterProvider;
    private Provider<PromoApiService> promoApiServiceProvider;
    private Provider<PromoCodeRepository> promoManagerProvider;
    private Provider<PromoView> promoRepositoryProvider;
    private Provider<PromoPresenter> promotionStoreProvider;

    private PromotionStoreComponent(Builder builder) {
        // Checked only when assertions are enabled; the constructor is private and is reached from
        // build().
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.storeProvider = new Factory<StoreManager>() {
            // Captured once here, so later changes to the builder do not affect this provider.
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public StoreManager get() {
                return provideStoreManager();
            }

            public StoreManager provideStoreManager() {
                StoreManager provided = appComponent.getStoreManager();
                if (provided == null) {
                    // Turns a null StoreManager from the app component into an immediate failure
                    // at get() time.
                    throw new NullPointerException("Cannot return null from a " +
                            "non-@Nullable component method");
                }
                return provided;
            }
        };
        // Order matters: each factory receives the provider created on the line before it, so
        // moving a line would pass a null provider down the chain.
        this.okHttpClientProvider = PromoHttpClientFactory.create(builder.promoModule);
        this.restAdapterProvider = PromoRestAdapterFactory.create(builder.promoModule,
                okHttpClientProvider);
        this.promoApiServiceProvider = PromoApiServiceFactory.create(builder.promoModule,
                restAdapterProvider);
        this.promoManagerProvider = PromoRepositoryFactory.create(builder.promoModule,
                promoApiServiceProvider);
        // Both the view and the presenter providers are passed through dagger.internal.ScopedProvider.create before use.
        this.promoRepositoryProvider = dagger.internal.ScopedProvider.create(PromoViewFactory.create(builder.promotionModule));
        // ScopedProvider caches the first instance it gets, so repeated getPresenter() calls on
        // one component return the same presenter and the view it was built with.
        this.promotionStoreProvider = dagger.internal.ScopedProvider.create(
                PromoPresenterFactory.create(
                        builder.promotionModule, storeProvider, promoManagerProvider, promoRepositoryProvider));
    }

    @Override
    public PromoPresenter getPresenter() {
        return promotionStoreProvider.get();
    }

    /**
     * This is a builder class for promotion store
     */
    public static final class Builder {
        private PromoModule promotionModule;
        private PromoCodeModule promoModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public Builder promotionModule(PromoModule promotionModule) {
            if (promotionModule == null) {
                throw new NullPointerException("promotionModule");
            }
            this.promotionModule = promotionModule;
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            if (appComponent == null) {
                // The message names renvozaAppComponent although the field is appComponent; it is
                // the same value.
                throw new NullPointerException("renvozaAppComponent");
            }
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Builds the component.
         */
        public PresenterProvider build() {

            // The checks run in this order, so when both inputs are missing the promotionModule
            // error is the one thrown.
            if (promotionModule == null) {
                throw new IllegalStateException("promotionModule must be set");
            }
            // The Builder has no setter for promoModule, so this default is always the one used.
            if (this.promoModule == null) {
                this.promoModule = new PromoCodeModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new PromotionStoreComponent(this);
        }
    }
}
