/*
 * Builds the StoreScreenController for the store screen from a StoreScreenModule and an
 * AppComponent. The navigator and the controller are scoped, so getViewComponent() always returns
 * one shared controller per component. StoreManager and SamplerPackListManager are taken from the
 * AppComponent on each request. The component also wires a promo code chain. An OkHttpClient feeds
 * a RestAdapter, which feeds a PromoApiService, which feeds a PromoCodeRepository. None of these
 * four is wrapped in ScopedProvider, so this component caches none of them.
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
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

import retrofit.RestAdapter;

public final class DaggerStoreComponent implements ViewComponentProvider {
    private javax.inject.Provider<StoreScreenNavigator> priceListProvider;
    private javax.inject.Provider<StoreManager> userPreferencesProvider;
    private javax.inject.Provider<SamplerPackListManager> samplerProvider;
    private javax.inject.Provider<StoreScreenController> storeProvider;
    private javax.inject.Provider<OkHttpClient> okHttpClient;
    private javax.inject.Provider<RestAdapter> restAdapter;
    private javax.inject.Provider<PromoApiService> promoApiService;
    private javax.inject.Provider<PromoCodeRepository> promoCodeRepository;

    private DaggerStoreComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // The scoped navigator is created first because the controller factory below captures this
        // provider reference.
        this.priceListProvider = dagger.internal.ScopedProvider.create(StoreScreenNavigatorFactory.create(builder.storeModule));
        // StoreManager and SamplerPackListManager are asked from the AppComponent on every get().
        // A null result throws instead of reaching the controller.
        this.userPreferencesProvider = new dagger.internal.Factory<StoreManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public StoreManager get() {
                StoreManager provided = appComponent.getStoreManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.samplerProvider = new dagger.internal.Factory<SamplerPackListManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplerPackListManager get() {
                SamplerPackListManager provided = appComponent.getSamplerPackListManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        // The controller receives the module, the navigator, the StoreManager and the
        // SamplerPackListManager in that order. ScopedProvider makes the controller a single
        // instance.
        this.storeProvider =
                dagger.internal.ScopedProvider.create(
                        StoreScreenControllerFactory.create(
                                builder.storeModule, priceListProvider, userPreferencesProvider, samplerProvider));
        // Each step takes the provider built on the line before it. The order must stay client,
        // adapter, service, repository.
        this.okHttpClient = PromoHttpClientFactory.create(builder.promoModule);
        this.restAdapter = PromoRestAdapterFactory.create(builder.promoModule, okHttpClient);
        this.promoApiService = PromoApiServiceFactory.create(builder.promoModule, restAdapter);
        this.promoCodeRepository = PromoRepositoryFactory.create(builder.promoModule, promoApiService);
    }

    @Override
    public StoreScreenController getViewComponent() {
        // Scoped: the same StoreScreenController is returned on every call after the first.
        return storeProvider.get();
    }

    public static final class Builder {
        private StoreScreenModule storeModule;
        private PromoCodeModule promoModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public ViewComponentProvider build() {
            if (storeModule == null) {
                throw new IllegalStateException("storeModule must be set");
            }
            // The Builder has no setter for promoModule, so build() always creates a fresh default
            // PromoCodeModule here. Only the store module and the app component can be missing and
            // cause a failure.
            if (promoModule == null) {
                this.promoModule = new PromoCodeModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new DaggerStoreComponent(this);
        }

        public Builder setStoreModule(StoreScreenModule storeModule) {
            if (storeModule == null) {
                throw new NullPointerException("storeModule");
            }
            this.storeModule = storeModule;
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            if (appComponent == null) {
                throw new NullPointerException("renvozaAppComponent");
            }
            this.appComponent = appComponent;
            return this;
        }
    }
}
