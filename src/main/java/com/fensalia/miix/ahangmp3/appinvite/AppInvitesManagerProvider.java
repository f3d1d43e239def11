package com.fensalia.miix.ahangmp3.appinvite;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Adapts AppInvitesModule into a Factory; each get() builds a new AppInvitesManager.
 */
public final class AppInvitesManagerProvider implements Factory<AppInvitesManager> {
    private final AppInvitesModule module;
    private final Provider<Application> applicationProvider;

    public AppInvitesManagerProvider(AppInvitesModule module, Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public AppInvitesManager get() {
        AppInvitesManager manager = module.provideAppInvitesManager(applicationProvider.get());
        if (manager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return manager;
    }

    public static Factory<AppInvitesManager> create(AppInvitesModule module,
            Provider<Application> applicationProvider) {
        return new AppInvitesManagerProvider(module, applicationProvider);
    }
}
