package com.fensalia.miix.ahangmp3.config;

import android.app.Application;

import dagger.internal.Factory;

/**
 * Adapts RenvozaAppModule into a Factory so the Application can be passed where a Provider is
 * required.
 */
public final class ApplicationFactory implements Factory<Application> {
  private final RenvozaAppModule renvozaAppModule;

  public ApplicationFactory(RenvozaAppModule renvozaAppModule) {
    assert renvozaAppModule != null;
    this.renvozaAppModule = renvozaAppModule;
  }

  @Override
  public Application get() {
    Application application = renvozaAppModule.getApplication();
    // Turns a module built with a null RenvozaApp into an immediate NullPointerException on first
    // get().
    if (application == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return application;
  }

  public static Factory<Application> create(RenvozaAppModule renvozaAppModule) {
    return new ApplicationFactory(renvozaAppModule);
  }
}
