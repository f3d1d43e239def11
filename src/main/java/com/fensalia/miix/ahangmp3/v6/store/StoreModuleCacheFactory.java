/*
 * Supplies the MusicPlayerManager dependency by calling provideCache, which builds a new instance
 * each time, so two get calls yield two distinct managers.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.renvoza.core.player.MusicPlayerManager;

import dagger.internal.Factory;

/**
 * Gets a MusicPlayerManager from the module on each get call, rejecting null.
 */
public final class StoreModuleCacheFactory implements Factory<MusicPlayerManager> {
  private final SamplePackModule module;

  public StoreModuleCacheFactory(SamplePackModule module) {  
    // As in the other factories, this null check depends on assertions being enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public MusicPlayerManager get() {  
    return getCache();
  }

  public MusicPlayerManager getCache() {  
    MusicPlayerManager result = module.provideCache();
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<MusicPlayerManager> create(SamplePackModule module) {  
    return new StoreModuleCacheFactory(module);
  }
}
