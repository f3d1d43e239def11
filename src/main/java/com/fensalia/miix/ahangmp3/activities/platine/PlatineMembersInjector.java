/*
 * Fills the injectable fields of PlatineActivity. It first runs a separate injector for
 * BaseSdkActivity, then sets skinManager, inviteManager, configProvider and tracker from their
 * providers. It is built through create() with one injector and four providers.
 */
package com.fensalia.miix.ahangmp3.activities.platine;

import com.google.android.gms.analytics.Tracker;
import com.fensalia.miix.ahangmp3.activities.base.BaseSdkActivity;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;

public final class PlatineMembersInjector implements dagger.MembersInjector<PlatineActivity> {
    private final dagger.MembersInjector<BaseSdkActivity> baseInjector;

    private final javax.inject.Provider<SkinManager> skinProvider;

    private final javax.inject.Provider<AppInvitesManager> appInvitesManagerProvider;

    private final javax.inject.Provider<com.belberio.android.sdk.tagmanager.DjitTagManager> djitSdkProvider;

    private final javax.inject.Provider<Tracker> trackerProvider;

    public PlatineMembersInjector(
            dagger.MembersInjector<BaseSdkActivity> baseInjector,
            javax.inject.Provider<SkinManager> skinProvider,
            javax.inject.Provider<AppInvitesManager> appInvitesManagerProvider,
            javax.inject.Provider<com.belberio.android.sdk.tagmanager.DjitTagManager> djitSdkProvider,
            javax.inject.Provider<Tracker> trackerProvider) {
        // These null checks only run when assertions are enabled. Otherwise a null argument fails
        // later, in injectMembers.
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
    public void injectMembers(PlatineActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base-class injector runs first, so the superclass fields are set before the subclass
        // fields are assigned.
        baseInjector.injectMembers(instance);
        // Each injection calls get() on every provider, so whether the activity gets a shared or a
        // fresh object depends entirely on the provider. An exception from any get() leaves the
        // remaining fields unset.
        instance.skinManager = skinProvider.get();
        instance.inviteManager = appInvitesManagerProvider.get();
        instance.configProvider = djitSdkProvider.get();
        instance.tracker = trackerProvider.get();
    }

    /**
     * Static factory that simply forwards to the constructor. DaggerPlatineComponent uses it to
     * build its injector.
     */
    public static dagger.MembersInjector<PlatineActivity> create(
            dagger.MembersInjector<BaseSdkActivity> baseInjector,
            javax.inject.Provider<SkinManager> skinProvider,
            javax.inject.Provider<AppInvitesManager> appInvitesManagerProvider,
            javax.inject.Provider<com.belberio.android.sdk.tagmanager.DjitTagManager> djitSdkProvider,
            javax.inject.Provider<Tracker> trackerProvider) {
        return new PlatineMembersInjector(
                baseInjector,
                skinProvider,
                appInvitesManagerProvider,
                djitSdkProvider,
                trackerProvider);
    }
}
