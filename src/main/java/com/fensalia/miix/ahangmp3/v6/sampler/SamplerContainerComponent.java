/*
 * Wires the dependency graph for one sampler container and hands out its presenter. The Builder
 * must be given both an AppComponent and a SamplerContainerPresenterModule before build.
 * initialize then creates five factories that fetch shared managers from the AppComponent, plus
 * view, id and presenter providers that read from the module. The presenter factory holds all
 * seven providers and pulls from them only when a presenter is requested.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SamplerContainerComponent implements SamplerComponent {
    /**
     * The five AppComponent-backed factories cache nothing themselves, so each get() calls the app
     * component getter again.
     */
    private Provider<SamplerManager> samplerManagerProvider;

    private Provider<SamplePackFileManager> samplePackFileManagerProvider;

    /**
     * Supplies the SamplerPackListManager, which the presenter uses for per-sampler pack
     * positions.
     */
    private Provider<SamplerPackListManager> positionStoreProvider;

    private Provider<SamplePackManager> samplePackManagerProvider;

    private Provider<SamplerPackLoader> packLoaderProvider;

    private Provider<SamplerContainerView> viewProvider;

    private Provider<Integer> samplerIdProvider;

    private Provider<SamplerPresenter> presenterProvider;

    private SamplerContainerComponent(Builder builder) {
        // This assert is checked only when assertions are enabled. The constructor is private and
        // called only from build(), which has already rejected a missing module or app component.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // Each anonymous factory copies builder.appComponent into its own field when initialize
        // runs, so later changes to the builder do not reach it.
        this.samplerManagerProvider = new Factory<SamplerManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplerManager get() {
                SamplerManager provided = appComponent.getSamplerProvider();
                if (provided == null) {
                    // A null from the app component fails here, at the first get(), instead of
                    // being passed into the presenter constructor.
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };

        this.samplePackFileManagerProvider = new Factory<SamplePackFileManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplePackFileManager get() {
                SamplePackFileManager provided = appComponent.getSamplePackFileManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };

        this.positionStoreProvider = new Factory<SamplerPackListManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplerPackListManager get() {
                SamplerPackListManager provided = appComponent.getSamplerPackListManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };

        this.samplePackManagerProvider = new Factory<SamplePackManager>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplePackManager get() {
                SamplePackManager provided = appComponent.getSamplePackManager();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };

        this.packLoaderProvider = new Factory<SamplerPackLoader>() {
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public SamplerPackLoader get() {
                SamplerPackLoader provided = appComponent.getSamplerPackLoader();
                if (provided == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                } else {
                    return provided;
                }
            }
        };

        // View, id and presenter providers are wrapped by dagger.internal.ScopedProvider.create before use; the presenter
        // reaches the other dependencies only through the wrapped view and id providers.
        this.viewProvider = dagger.internal.ScopedProvider.create(SamplerContainerViewFactory.create(builder.samplerContainerPresenterModule));

        this.samplerIdProvider = dagger.internal.ScopedProvider.create(SamplerIdFactory.create(builder.samplerContainerPresenterModule));

        // The argument order must match SamplerPresenterFactory's constructor. That factory passes
        // the values on to createPresenter, and from there to SamplerPresenter, in the same order.
        this.presenterProvider = dagger.internal.ScopedProvider.create(SamplerPresenterFactory.create(builder.samplerContainerPresenterModule, samplerManagerProvider, samplePackFileManagerProvider, positionStoreProvider, samplePackManagerProvider, packLoaderProvider, viewProvider, samplerIdProvider));
    }

    /**
     * Each call goes through presenterProvider, so how many presenters exist depends on the
     * dagger.internal.ScopedProvider.create wrapper, not on this class.
     */
    @Override
    public SamplerPresenter getPresenter() {
        return presenterProvider.get();
    }

    /**
     * Only obtainable through builder(). Its setters return the builder so calls can be chained,
     * as SamplerContainerView does.
     */
    public static final class Builder {
        private SamplerContainerPresenterModule samplerContainerPresenterModule;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both fields must be set; a missing one fails here with IllegalStateException rather than
         * later inside a factory.
         */
        public SamplerComponent build() {
            if (samplerContainerPresenterModule == null) {
                throw new IllegalStateException("samplerContainerPresenterModule must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new SamplerContainerComponent(this);
        }

        public Builder setPresenterModule(SamplerContainerPresenterModule samplerContainerPresenterModule) {
            // Null is rejected at once, so build() can only find a field unset, never explicitly
            // set to null.
            if (samplerContainerPresenterModule == null) {
                throw new NullPointerException("samplerContainerPresenterModule");
            }
            this.samplerContainerPresenterModule = samplerContainerPresenterModule;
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
