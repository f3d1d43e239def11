package com.fensalia.miix.ahangmp3.activities.platine;

import com.md.android.smg.analytics.Tracker;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

public final class DaggerPlatineComponent implements PlatineComponent {
    private b.b_2<PlatineActivity> activityInjector;

    private javax.a.a_2<SkinManager> skinProvider;

    private javax.a.a_2<AppInvitesManager> appInvitesManagerProvider;

    private javax.a.a_2<com.belberio.android.sdk.h.b_2> djitSdkProvider;

    private javax.a.a_2<Tracker> trackerProvider;

    private DaggerPlatineComponent(PlatineComponentBuilder builder) {
        // The check only runs when assertions are enabled; build() has already rejected a missing
        // app component.
        assert builder != null;
        initialize(builder);
    }

    public static PlatineComponentBuilder builder() {
        return new PlatineComponentBuilder();
    }

    private void initialize(final PlatineComponentBuilder builder) {

        // Each provider captures the app component when it is built and asks it again on every
        // call, so it never caches a value.
        this.skinProvider =
                new b.a.b_2<SkinManager>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public SkinManager b() {
                        SkinManager skinManager = appComponent.getSkinManager();
                        // A null from the app component fails here and does not reach the
                        // activity's field.
                        if (skinManager == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return skinManager;
                    }
                };

        this.appInvitesManagerProvider =
                new b.a.b_2<AppInvitesManager>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public AppInvitesManager b() {
                        AppInvitesManager manager = appComponent.getAppInvitesManager();
                        if (manager == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return manager;
                    }
                };

        this.djitSdkProvider =
                new b.a.b_2<com.belberio.android.sdk.h.b_2>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public com.belberio.android.sdk.h.b_2 b() {
                        com.belberio.android.sdk.h.b_2 tagManager = appComponent.getDjitTagManager();
                        if (tagManager == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return tagManager;
                    }
                };

        this.trackerProvider =
                new b.a.b_2<Tracker>() {
                    private final AppComponent appComponent = builder.renvozaAppComponent;

                    @Override
                    public Tracker b() {
                        Tracker tracker = appComponent.getTracker();
                        if (tracker == null) {
                            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
                        }
                        return tracker;
                    }
                };

        // The base injector argument fills in nothing for the base class; only PlatineActivity's
        // own fields get values.
        this.activityInjector =
                PlatineMembersInjector.create(
                        b.a.c_2.a(),
                        skinProvider,
                        appInvitesManagerProvider,
                        djitSdkProvider,
                        trackerProvider);
    }

    @Override
    public void inject(PlatineActivity activity) {
        activityInjector.a(activity);
    }

    public static final class PlatineComponentBuilder {
        private PlatineModule platineModule;

        private AppComponent renvozaAppComponent;

        private PlatineComponentBuilder() {
        }

        /**
         * A missing module is created by default. The app component is the only input that must be
         * set.
         */
        public PlatineComponent build() {
            if (platineModule == null) {
                this.platineModule = new PlatineModule();
            }
            if (renvozaAppComponent == null) {
                throw new IllegalStateException("renvozaAppComponent must be set");
            }
            return new DaggerPlatineComponent(this);
        }

        public PlatineComponentBuilder renvozaAppComponent(AppComponent renvozaAppComponent) {
            // Null is rejected right away, so build() can only fail when this setter was never
            // called.
            if (renvozaAppComponent == null) {
                throw new NullPointerException("renvozaAppComponent");
            }
            this.renvozaAppComponent = renvozaAppComponent;
            return this;
        }
    }
}
