package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import com.renvoza.core.cache.StoreCache;
import com.fensalia.miix.ahangmp3.config.AppComponent;

public final class DaggerSamplePackStoreComponent implements SamplePackStoreComponent {
    private javax.a.a_2<Application> applicationProvider;
    private javax.a.a_2<SamplePackManager> adsControllerProvider;
    private javax.a.a_2<SamplePackFileManager> samplePackFileManagerProvider;
    private javax.a.a_2<StoreManager> userPreferencesProvider;
    private javax.a.a_2<StoreCache> coreProvider;
    private javax.a.a_2<SampleStoreFragment> userStoreProvider;
    private javax.a.a_2<SampleStorePresenter> storeProvider;

    private DaggerSamplePackStoreComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.applicationProvider = new b.a.b_2<Application>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public Application b() {
                Application provided = appComponent.getApplication();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.adsControllerProvider = new b.a.b_2<SamplePackManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplePackManager b() {
                SamplePackManager provided = appComponent.getSamplePackManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.samplePackFileManagerProvider = new b.a.b_2<SamplePackFileManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplePackFileManager b() {
                SamplePackFileManager provided = appComponent.getSamplePackFileManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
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
        this.coreProvider = b.a.d_2.a(StoreModuleCacheFactory.create(builder.samplePackModule));
        this.userStoreProvider = b.a.d_2.a(SampleStoreFragmentFactory.create(builder.samplePackModule));
        this.storeProvider =
                b.a.d_2.a(
                        SamplePacksPresenterFactory.create(
                                builder.samplePackModule,
                                applicationProvider,
                                adsControllerProvider,
                                samplePackFileManagerProvider,
                                userPreferencesProvider,
                                coreProvider,
                                userStoreProvider));
    }

    @Override
    public SampleStorePresenter getStore() {
        return storeProvider.b();
    }

    public static final class Builder {
        private StoreModule4 samplePackModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public SamplePackStoreComponent build() {
            if (samplePackModule == null) {
                throw new IllegalStateException("samplePackModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new DaggerSamplePackStoreComponent(this);
        }

        public Builder setSamplePackModule(StoreModule4 samplePackModule) {
            if (samplePackModule == null) {
                throw new NullPointerException("samplePackModule");
            }
            this.samplePackModule = samplePackModule;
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
