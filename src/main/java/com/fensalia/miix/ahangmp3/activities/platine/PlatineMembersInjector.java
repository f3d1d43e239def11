package com.fensalia.miix.ahangmp3.activities.platine;

import com.md.android.smg.analytics.Tracker;
import com.fensalia.miix.ahangmp3.activities.base.BaseSdkActivity;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

/**
 * Fills in PlatineActivity's fields from providers each time injection runs.
 */
public final class PlatineMembersInjector implements b.b_2<PlatineActivity> {
    private final b.b_2<BaseSdkActivity> baseInjector;

    private final javax.a.a_2<SkinManager> skinProvider;

    private final javax.a.a_2<AppInvitesManager> appInvitesManagerProvider;

    private final javax.a.a_2<com.belberio.android.sdk.h.b_2> djitSdkProvider;

    private final javax.a.a_2<Tracker> trackerProvider;

    public PlatineMembersInjector(
            b.b_2<BaseSdkActivity> baseInjector,
            javax.a.a_2<SkinManager> skinProvider,
            javax.a.a_2<AppInvitesManager> appInvitesManagerProvider,
            javax.a.a_2<com.belberio.android.sdk.h.b_2> djitSdkProvider,
            javax.a.a_2<Tracker> trackerProvider) {
        // These checks run only when assertions are enabled; there are no null checks in release
        // builds.
        assert baseInjector != null;
        this.baseInjector = baseInjector;
        assert skinProvider != null;
        this.skinProvider = skinProvider;
        assert appInvitesManagerProvider != null;
        this.appInvitesManagerProvider = appInvitesManagerProvider;
        assert djitSdkProvider != null;
        this.djitSdkProvider = djitSdkProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public void a(PlatineActivity instance) {
        // Rejects null before any provider is called, so a bad call leaves nothing half-injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class members are injected first, then this class's fields.
        baseInjector.a(instance);
        // Each injection calls every provider again, so values come from the app component at that
        // moment.
        instance.skinManager = skinProvider.b();
        instance.inviteManager = appInvitesManagerProvider.b();
        instance.configProvider = djitSdkProvider.b();
        instance.tracker = trackerProvider.b();
    }

    public static b.b_2<PlatineActivity> create(
            b.b_2<BaseSdkActivity> baseInjector,
            javax.a.a_2<SkinManager> skinProvider,
            javax.a.a_2<AppInvitesManager> appInvitesManagerProvider,
            javax.a.a_2<com.belberio.android.sdk.h.b_2> djitSdkProvider,
            javax.a.a_2<Tracker> trackerProvider) {
        return new PlatineMembersInjector(
                baseInjector,
                skinProvider,
                appInvitesManagerProvider,
                djitSdkProvider,
                trackerProvider);
    }
}
