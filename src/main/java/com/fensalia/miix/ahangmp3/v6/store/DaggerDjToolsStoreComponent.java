/*
 * Builds the DJ tools StorePresenter from a DjToolsStoreModule and an AppComponent. A caller sets
 * both on the Builder, calls build(), then calls getStoreComponent(). The constructor wires every
 * provider once in initialize(). Application and StoreManager are asked from the AppComponent on
 * each request. The StoreDjToolsFragment and the StorePresenter sit behind ScopedProvider, so each
 * is created on first use and then reused for the life of this component.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import com.fensalia.miix.ahangmp3.config.AppComponent;

public final class DaggerDjToolsStoreComponent implements StoreComponentProvider {
    private javax.inject.Provider<Application> applicationProvider;
    private javax.inject.Provider<StoreManager> userPreferencesProvider;
    private javax.inject.Provider<StoreDjToolsFragment> djToolsRepositoryProvider;
    private javax.inject.Provider<StorePresenter> djToolsStoreProvider;

    private DaggerDjToolsStoreComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Each get() asks the AppComponent again rather than caching the value. It throws
        // NullPointerException at once instead of passing null on to the presenter.
        this.applicationProvider =
                new dagger.internal.Factory<Application>() {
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
        // The providers must be created in dependency order. The presenter factory below receives
        // these provider fields by value, so creating it first would hand it null references.
        this.djToolsRepositoryProvider = dagger.internal.ScopedProvider.create(StoreHostFactory.create(builder.djToolsStoreModule));
        this.djToolsStoreProvider =
                dagger.internal.ScopedProvider.create(
                        StorePresenterFactory.create(
                                builder.djToolsStoreModule,
                                applicationProvider,
                                userPreferencesProvider,
                                djToolsRepositoryProvider));
    }

    @Override
    public StorePresenter getStoreComponent() {
        // The presenter provider is scoped, so the first call constructs the StorePresenter and
        // every later call returns that same instance.
        return djToolsStoreProvider.get();
    }

    public static final class Builder {
        private DjToolsStoreModule djToolsStoreModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both dependencies are mandatory, and a missing one throws IllegalStateException here. A
         * null passed to a setter has already thrown NullPointerException.
         */
        public StoreComponentProvider build() {
            if (djToolsStoreModule == null) {
                throw new IllegalStateException("storeDjToolsModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new DaggerDjToolsStoreComponent(this);
        }

        public Builder setDjToolsStoreModule(DjToolsStoreModule djToolsStoreModule) {
            if (djToolsStoreModule == null) {
                throw new NullPointerException("storeDjToolsModule");
            }
            this.djToolsStoreModule = djToolsStoreModule;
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
