/*
 * Builds a SampleStorePresenter on demand by taking one value from each of six providers and
 * handing them to SamplePackModule.providePresenter. The providers are stored at construction and
 * asked again on every get, so whether dependencies are shared depends on the providers
 * themselves. A null presenter from the module becomes a NullPointerException instead of being
 * returned.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

import com.renvoza.core.player.MusicPlayerManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SamplePacksPresenterFactory implements Factory<SampleStorePresenter> {
  private final SamplePackModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<SamplePackManager> packManagerProvider;
  private final Provider<SamplePackFileManager> fileManagerProvider;
  private final Provider<StoreManager> storeManagerProvider;
  private final Provider<MusicPlayerManager> cacheProvider;
  private final Provider<SampleStoreFragment> fragmentProvider;

  public SamplePacksPresenterFactory(
      SamplePackModule module, 
      Provider<Application> applicationProvider, 
      Provider<SamplePackManager> packManagerProvider, 
      Provider<SamplePackFileManager> fileManagerProvider, 
      Provider<StoreManager> storeManagerProvider, 
      Provider<MusicPlayerManager> cacheProvider, 
      Provider<SampleStoreFragment> fragmentProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and only fails later, when get is called.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert packManagerProvider != null;
    this.packManagerProvider = packManagerProvider;
    assert fileManagerProvider != null;
    this.fileManagerProvider = fileManagerProvider;
    assert storeManagerProvider != null;
    this.storeManagerProvider = storeManagerProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert fragmentProvider != null;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public SampleStorePresenter get() {  
    // Delegating keeps both entry points behind the same null check.
    return getPresenter();
  }

  public SampleStorePresenter getPresenter() {  
    // Provider order must match providePresenter's parameters: application, pack manager, file
    // manager, store manager, cache, fragment.
    SampleStorePresenter result = module.providePresenter(applicationProvider.get(), packManagerProvider.get(), fileManagerProvider.get(), storeManagerProvider.get(), cacheProvider.get(), fragmentProvider.get());
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  /**
   * Same as calling the constructor, including its argument checks.
   */
  public static Factory<SampleStorePresenter> create(
      SamplePackModule module, 
      Provider<Application> applicationProvider, 
      Provider<SamplePackManager> packManagerProvider, 
      Provider<SamplePackFileManager> fileManagerProvider, 
      Provider<StoreManager> storeManagerProvider, 
      Provider<MusicPlayerManager> cacheProvider, 
      Provider<SampleStoreFragment> fragmentProvider) {  
    return new SamplePacksPresenterFactory(module, applicationProvider, packManagerProvider, fileManagerProvider, storeManagerProvider, cacheProvider, fragmentProvider);
  }
}
