/*
 * Builds the sample pack store's SampleStorePresenter from a SamplePackModule and an AppComponent.
 * The Builder must receive both before build(); the caller then uses getStore(). Four app-level
 * objects are passed straight through from the AppComponent and are asked for again on every
 * request: Application, SamplePackManager, SamplePackFileManager and StoreManager. The
 * MusicPlayerManager, the SampleStoreFragment and the presenter come from the module. They are
 * wrapped in ScopedProvider, so each is built once and shared within one component instance.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import com.renvoza.core.player.MusicPlayerManager;
import com.fensalia.miix.ahangmp3.config.AppComponent;

public final class DaggerSamplePackStoreComponent implements SamplePackStoreComponent {
    private javax.inject.Provider<Application> applicationProvider;
    private javax.inject.Provider<SamplePackManager> adsControllerProvider;
    private javax.inject.Provider<SamplePackFileManager> samplePackFileManagerProvider;
    private javax.inject.Provider<StoreManager> userPreferencesProvider;
    private javax.inject.Provider<MusicPlayerManager> coreProvider;
    private javax.inject.Provider<SampleStoreFragment> userStoreProvider;
    private javax.inject.Provider<SampleStorePresenter> storeProvider;

    private DaggerSamplePackStoreComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Each app-level pass-through provider checks the AppComponent's result for null on every
        // call. A missing value therefore fails when it is requested rather than later inside the
        // presenter.
        this.applicationProvider = new dagger.internal.Factory<Application>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public Application get() {
                Application provided = appComponent.getApplication();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.adsControllerProvider = new dagger.internal.Factory<SamplePackManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplePackManager get() {
                SamplePackManager provided = appComponent.getSamplePackManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
        this.samplePackFileManagerProvider = new dagger.internal.Factory<SamplePackFileManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplePackFileManager get() {
                SamplePackFileManager provided = appComponent.getSamplePackFileManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                }
                return provided;
            }
        };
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
        // These two scoped providers must exist before the presenter provider, because their
        // references are captured when storeProvider is created below.
        this.coreProvider = dagger.internal.ScopedProvider.create(StoreModuleCacheFactory.create(builder.samplePackModule));
        this.userStoreProvider = dagger.internal.ScopedProvider.create(SampleStoreFragmentFactory.create(builder.samplePackModule));
        // The arguments follow SamplePacksPresenterFactory.create in this order: module,
        // Application, SamplePackManager, SamplePackFileManager, StoreManager, MusicPlayerManager,
        // then SampleStoreFragment.
        this.storeProvider =
                dagger.internal.ScopedProvider.create(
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
        // The first call builds the presenter. Later calls on this component return the same
        // object.
        return storeProvider.get();
    }

    public static final class Builder {
        private SamplePackModule samplePackModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both the module and the app component must be set, or build() throws
         * IllegalStateException naming the missing one.
         */
        public SamplePackStoreComponent build() {
            if (samplePackModule == null) {
                throw new IllegalStateException("samplePackModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new DaggerSamplePackStoreComponent(this);
        }

        /**
         * A null argument is rejected here with NullPointerException. This means build() can only
         * fail for a setter that was never called.
         */
        public Builder setSamplePackModule(SamplePackModule samplePackModule) {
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
