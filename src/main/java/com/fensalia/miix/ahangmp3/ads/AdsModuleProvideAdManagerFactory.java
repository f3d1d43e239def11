/*
 * Adapts AdsModule.provideAdManager to a dependency-injection Factory, pulling the Application
 * from its provider on each get. Nothing is cached, so every get call builds a separate AdManager.
 */
package com.fensalia.miix.ahangmp3.ads;

import android.app.Application;

import com.belberio.android.sdk.ads.core.AdManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdsModuleProvideAdManagerFactory
        implements Factory<AdManager>
{

    private final AdsModule module;
    private final Provider<Application> applicationProvider;

    public AdsModuleProvideAdManagerFactory( AdsModule module, Provider<Application> applicationProvider)
    {

        // These asserts run only when JVM assertions are enabled; otherwise null arguments are
        // stored as given.
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public AdManager get()
    {
        AdManager provided = module.provideAdManager(applicationProvider.get());
        // A null result is rejected with NullPointerException instead of being returned to the
        // injector.
        if (provided == null)
        {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AdManager> create(AdsModule module, Provider<Application> applicationProvider)
    {
        return new AdsModuleProvideAdManagerFactory(module, applicationProvider);
    }
}
