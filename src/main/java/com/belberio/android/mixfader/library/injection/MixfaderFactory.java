/*
 * Builds the session MixFaderManager by pulling the Application from its provider and passing it
 * to ServiceModule.provideSession on each get. A null from the module raises NullPointerException.
 * The component wraps this factory in a ScopedProvider, so there it runs once per component;
 * called directly, every get builds a new session.
 */
package com.belberio.android.mixfader.library.injection;

import android.app.Application;

import com.belberio.android.mixfader.library.manager.MixFaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MixfaderFactory implements Factory<MixFaderManager> {
  private final ServiceModule module;
  private final Provider<Application> applicationProvider;

  public MixfaderFactory(
      ServiceModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MixFaderManager get() {
    return provideMixfader();
  }

  public MixFaderManager provideMixfader() {
    MixFaderManager provided = module.provideSession(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MixFaderManager> create(
      ServiceModule module, Provider<Application> applicationProvider) {
    return new MixfaderFactory(module, applicationProvider);
  }
}
