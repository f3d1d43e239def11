/*
 * Dependency-injection component that fills the fields of PlatineActivity from an application-wide
 * AppComponent. PlatineComponentBuilder collects the AppComponent. build() creates the component,
 * whose initialize step wraps four AppComponent getters as providers and passes them to
 * PlatineMembersInjector. inject() then runs that injector on the activity. Instances can only be
 * made through builder(), and build() fails unless renvozaAppComponent was set first.
 */
package com.fensalia.miix.ahangmp3.activities.platine;

import com.google.android.gms.analytics.Tracker;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

public final class DaggerPlatineComponent implements PlatineComponent {
    private dagger.MembersInjector<PlatineActivity> activityInjector;

    private javax.inject.Provider<SkinManager> skinProvider;

    private javax.inject.Provider<AppInvitesManager> appInvitesManagerProvider;

    private javax.inject.Provider<com.belberio.android.sdk.tagmanager.DjitTagManager> djitSdkProvider;

    private javax.inject.Provider<Tracker> trackerProvider;

    /**
     * The assert only runs when assertions are enabled. The builder is not null in practice,
     * because only build() calls this constructor.
     */
    private DaggerPlatineComponent(PlatineComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static PlatineComponentBuilder builder() {
        return new PlatineComponentBuilder();
    }

    private void initialize(final PlatineComponentBuilder builder) {

        // Each factory copies the builder's AppComponent into its own field when it is created.
        // Every get() calls the AppComponent getter again and caches nothing. A null result is
        // rejected with NullPointerException instead of being injected.
        this.skinProvider =
                new dagger.internal.Factory<SkinManager>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public SkinManager get() {
                        SkinManager skinManager = appComponent.getSkinManager();
                        if (skinManager == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return skinManager;
                    }
                };

        this.appInvitesManagerProvider =
                new dagger.internal.Factory<AppInvitesManager>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public AppInvitesManager get() {
                        AppInvitesManager manager = appComponent.getAppInvitesManager();
                        if (manager == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return manager;
                    }
                };

        this.djitSdkProvider =
                new dagger.internal.Factory<com.belberio.android.sdk.tagmanager.DjitTagManager>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public com.belberio.android.sdk.tagmanager.DjitTagManager get() {
                        com.belberio.android.sdk.tagmanager.DjitTagManager tagManager = appComponent.getTagManager();
                        if (tagManager == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return tagManager;
                    }
                };

        this.trackerProvider =
                new dagger.internal.Factory<Tracker>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public Tracker get() {
                        Tracker tracker = appComponent.getTracker();
                        if (tracker == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return tracker;
                    }
                };

        // The base injector is a no-op, so nothing declared in BaseSdkActivity is injected here.
        // Only the four PlatineActivity fields are filled.
        this.activityInjector =
                PlatineMembersInjector.create(
                        dagger.internal.MembersInjectors.noOp(),
                        skinProvider,
                        appInvitesManagerProvider,
                        djitSdkProvider,
                        trackerProvider);
    }

    @Override
    public void inject(PlatineActivity activity) {
        // Each call runs every provider again, so injecting twice asks the AppComponent getters
        // twice.
        activityInjector.injectMembers(activity);
    }

    public static final class PlatineComponentBuilder {
        private PlatineModule platineModule;

        private AppComponent renvozaAppComponent;

        private PlatineComponentBuilder() {
        }

        /**
         * platineModule defaults to a new instance when none was given. A missing AppComponent, by
         * contrast, makes build fail with IllegalStateException.
         */
        public PlatineComponent build() {
            if (platineModule == null) {
                this.platineModule = new PlatineModule();
            }
            if (renvozaAppComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            // Each build call makes a new component from the builder's current state, so one
            // builder can produce several components.
            return new DaggerPlatineComponent(this);
        }

        public PlatineComponentBuilder renvozaAppComponent(AppComponent renvozaAppComponent) {
            // Null is rejected here, at the setter, so build() only has to detect a value that was
            // never set.
            if (renvozaAppComponent == null) {
                throw new NullPointerException("renvozaAppComponent");
            }
            this.renvozaAppComponent = renvozaAppComponent;
            return this;
        }
    }
}
