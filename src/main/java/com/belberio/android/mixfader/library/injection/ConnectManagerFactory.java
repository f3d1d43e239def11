/*
 * Adapts ServiceModule.provideConnectManager to a Factory; each get asks the module again, which
 * builds a new MixfaderConnectManager, and a null result raises NullPointerException. The
 * component wraps it in a ScopedProvider, so only the first instance is kept.
 */
package com.belberio.android.mixfader.library.injection;

import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;

import dagger.internal.Factory;

public final class ConnectManagerFactory implements Factory<MixfaderConnectManager> {
  private final ServiceModule module;

  public ConnectManagerFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MixfaderConnectManager get() {
    return provideConnectManager();
  }

  public MixfaderConnectManager provideConnectManager() {
    MixfaderConnectManager provided = module.provideConnectManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MixfaderConnectManager> create(ServiceModule module) {
    return new ConnectManagerFactory(module);
  }
}
