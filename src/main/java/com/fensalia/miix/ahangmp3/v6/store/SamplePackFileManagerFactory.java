package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

public final class SamplePackFileManagerFactory implements b.a.b_2<SamplePackFileManager> {
    private final SamplePackFileModule module;

    private final javax.a.a_2<Application> applicationProvider;

    public SamplePackFileManagerFactory(
            SamplePackFileModule module, javax.a.a_2<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SamplePackFileManager b() {
        SamplePackFileManager provided = module.provideSamplePackFileManager(applicationProvider.b());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static b.a.b_2<SamplePackFileManager> create(
            SamplePackFileModule module, javax.a.a_2<Application> applicationProvider) {
        return new SamplePackFileManagerFactory(module, applicationProvider);
    }
}
