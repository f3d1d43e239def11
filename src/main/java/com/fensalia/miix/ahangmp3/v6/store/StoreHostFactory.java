/*
 * Dagger factory that returns the fragment held by DjToolsStoreModule and throws a
 * NullPointerException instead of returning a null one.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import dagger.internal.Factory;

public final class StoreHostFactory implements Factory {
  private final DjToolsStoreModule module;

  public StoreHostFactory(DjToolsStoreModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return createHost();
  }

  /**
   * Reads the module on every call, so each call returns the same fragment.
   */
  public StoreDjToolsFragment createHost() {
    StoreDjToolsFragment host = module.getHost();
    if (host == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return host;
  }

  public static Factory<StoreDjToolsFragment> create(DjToolsStoreModule module) {
    return new StoreHostFactory(module);
  }
}
