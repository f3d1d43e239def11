package com.fensalia.miix.ahangmp3.analytics;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Adapts AnalyticsSetup into a Factory; each get() builds a new Tracker.
 */
public final class TrackerProvider implements Factory<Tracker> {
    private final AnalyticsSetup module;
    private final Provider<Application> applicationProvider;

    public TrackerProvider(AnalyticsSetup module, Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Tracker get() {
        Tracker tracker = module.provideTracker(applicationProvider.get());
        if (tracker == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return tracker;
    }

    public static Factory<Tracker> create(AnalyticsSetup module,
            Provider<Application> applicationProvider) {
        return new TrackerProvider(module, applicationProvider);
    }
}
