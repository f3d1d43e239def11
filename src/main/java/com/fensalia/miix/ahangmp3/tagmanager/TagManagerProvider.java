package com.fensalia.miix.ahangmp3.tagmanager;

import android.app.Application;

import com.belberio.android.sdk.tagmanager.DjitTagManager;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Adapts TagManagerModule into a Factory; each get() builds a new DjitTagManager.
 */
public final class TagManagerProvider implements Factory<DjitTagManager> {
    private final TagManagerModule module;
    private final Provider<Application> applicationProvider;

    public TagManagerProvider(TagManagerModule module, Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public DjitTagManager get() {
        DjitTagManager tagManager = module.provideTagManager(applicationProvider.get());
        if (tagManager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return tagManager;
    }

    public static Factory<DjitTagManager> create(TagManagerModule module,
            Provider<Application> applicationProvider) {
        return new TagManagerProvider(module, applicationProvider);
    }
}
