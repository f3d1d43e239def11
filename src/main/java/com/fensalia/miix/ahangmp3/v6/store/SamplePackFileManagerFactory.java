/*
 * Supplies a SamplePackFileManager by passing the Application from its provider to
 * SamplePackFileModule.provideSamplePackFileManager. Nothing is cached, so each get() yields a new
 * manager. All managers made this way use the same sample folder, because its path comes from the
 * application's files directory.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

public final class SamplePackFileManagerFactory implements dagger.internal.Factory<SamplePackFileManager> {
    private final SamplePackFileModule module;

    private final javax.inject.Provider<Application> applicationProvider;

    public SamplePackFileManagerFactory(
            SamplePackFileModule module, javax.inject.Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SamplePackFileManager get() {
        // The Application is fetched again on every call. A null return from the module is
        // rejected with NullPointerException.
        SamplePackFileManager provided = module.provideSamplePackFileManager(applicationProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static dagger.internal.Factory<SamplePackFileManager> create(
            SamplePackFileModule module, javax.inject.Provider<Application> applicationProvider) {
        return new SamplePackFileManagerFactory(module, applicationProvider);
    }
}
