/*
 * Adapts AppModule.provideApplication to a Factory, returning the module's Application on each get
 * and rejecting a null with a NullPointerException, which is where a null Application passed to
 * MixfaderInjector.init would first fail.
 */
package com.belberio.android.mixfader.library.injection;

import android.app.Application;

import dagger.internal.Factory;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication();
  }

  public Application provideApplication() {
    Application provided = module.provideApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(AppModule module) {
    return new ApplicationFactory(module);
  }
}
