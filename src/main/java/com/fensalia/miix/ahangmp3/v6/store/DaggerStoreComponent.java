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
    private javax.a.a_2<StoreScreenNavigator> priceListProvider;
    private javax.a.a_2<StoreManager> userPreferencesProvider;
    private javax.a.a_2<SamplerPackListManager> samplerProvider;
    private javax.a.a_2<StoreScreenController> storeProvider;
    private javax.a.a_2<OkHttpClient> okHttpClient;
    private javax.a.a_2<RestAdapter> restAdapter;
    private javax.a.a_2<PromoApiService> promoApiService;
    private javax.a.a_2<PromoCodeRepository> promoCodeRepository;

    private DaggerStoreComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.priceListProvider = b.a.d_2.a(StoreScreenNavigatorFactory.create(builder.storeModule));
        this.userPreferencesProvider = new b.a.b_2<StoreManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public StoreManager b() {
                StoreManager provided = appComponent.getStoreManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.samplerProvider = new b.a.b_2<SamplerPackListManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplerPackListManager b() {
                SamplerPackListManager provided = appComponent.getSamplerPackListManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.storeProvider =
                b.a.d_2.a(
                        StoreScreenControllerFactory.create(
                                builder.storeModule, priceListProvider, userPreferencesProvider, samplerProvider));
        this.okHttpClient = PromoHttpClientFactory.create(builder.promoModule);
        this.restAdapter = PromoRestAdapterFactory.create(builder.promoModule, okHttpClient);
        this.promoApiService = PromoApiServiceFactory.create(builder.promoModule, restAdapter);
        this.promoCodeRepository = PromoRepositoryFactory.create(builder.promoModule, promoApiService);
    }

    @Override
    public StoreScreenController getViewComponent() {
        return storeProvider.b();
    }

    public static final class Builder {
        private StoreModule3 storeModule;
        private PromoCodeModule promoModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public ViewComponentProvider build() {
            if (storeModule == null) {
                throw new IllegalStateException("storeModule must be set");
            }
            if (promoModule == null) {
                this.promoModule = new PromoCodeModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new DaggerStoreComponent(this);
        }

        public Builder setStoreModule(StoreModule3 storeModule) {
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
