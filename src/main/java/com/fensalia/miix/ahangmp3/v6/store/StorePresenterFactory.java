/*
 * Dagger factory that builds a StorePresenter through DjToolsStoreModule, taking the application,
 * the StoreManager and the host fragment from their providers.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorePresenterFactory implements Factory {
  private final DjToolsStoreModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<StoreManager> storeManagerProvider;
  private final Provider<StoreDjToolsFragment> hostProvider;

  public StorePresenterFactory(
      DjToolsStoreModule module,
      Provider<Application> applicationProvider,
      Provider<StoreManager> storeManagerProvider,
      Provider<StoreDjToolsFragment> hostProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert storeManagerProvider != null;
    this.storeManagerProvider = storeManagerProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
  }

  @Override
  public Object get() {
    return createPresenter();
  }

  /**
   * Each call asks all three providers again and builds a new presenter, so a caller that needs
   * one shared instance must keep it. A null result from the module becomes a
   * NullPointerException.
   */
  public StorePresenter createPresenter() {
    StorePresenter presenter =
        module.createPresenter(
            applicationProvider.get(), storeManagerProvider.get(), hostProvider.get());
    if (presenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return presenter;
  }

  /**
   * Static entry point that only wraps the constructor; the asserts there check for null arguments
   * only when assertions are enabled.
   */
  public static Factory<StorePresenter> create(
      DjToolsStoreModule module,
      Provider<Application> applicationProvider,
      Provider<StoreManager> storeManagerProvider,
      Provider<StoreDjToolsFragment> hostProvider) {
    return new StorePresenterFactory(
        module, applicationProvider, storeManagerProvider, hostProvider);
  }
}
