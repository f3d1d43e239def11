/*
 * Dagger provider that asks SkinManagerModule for a SkinManager, built from the Application that
 * the injected provider returns each time.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import android.app.Application;

/**
 * Provider that builds a SkinManager through the module. Each get() call creates a new instance.
 */
public final class SkinManagerFactory implements dagger.internal.Factory {
  private final SkinManagerModule module;

  private final javax.inject.Provider<Application> applicationProvider;

  public SkinManagerFactory(SkinManagerModule module, javax.inject.Provider<Application> applicationProvider) {
    // Assert statements run only when the JVM has assertions enabled. With them off, null
    // arguments are stored as given and fail only at the first get.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return getSkinManager();
  }

  public SkinManager getSkinManager() {
    SkinManager skinManager = module.createSkinManager(applicationProvider.get());
    // The module's result is checked here because a non-Nullable provides method must not yield
    // null, and callers rely on get never returning null.
    if (skinManager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return skinManager;
  }

  public static dagger.internal.Factory<SkinManager> create(SkinManagerModule module,
      javax.inject.Provider<Application> applicationProvider) {
    return new SkinManagerFactory(module, applicationProvider);
  }
}
