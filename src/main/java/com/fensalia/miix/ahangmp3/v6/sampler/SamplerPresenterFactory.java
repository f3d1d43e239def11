/*
 * Creates a new SamplerPresenter on each get(). It pulls one value from each of its seven
 * providers and passes them, with the module, to createPresenter. Whether presenters are shared
 * across calls depends on what wraps this factory; the component wraps it in a scoped provider.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SamplerPresenterFactory implements Factory<SamplerPresenter> {
  private final SamplerContainerPresenterModule module;
  private final Provider<SamplerManager> samplerManagerProvider;
  private final Provider<SamplePackFileManager> packFileManagerProvider;
  private final Provider<SamplerPackListManager> positionsProvider;
  private final Provider<SamplePackManager> samplePackManagerProvider;
  private final Provider<SamplerPackLoader> packLoaderProvider;
  private final Provider<SamplerContainerView> viewProvider;
  private final Provider<Integer> samplerIdProvider;

  public SamplerPresenterFactory(SamplerContainerPresenterModule module,
      Provider<SamplerManager> samplerManagerProvider,
      Provider<SamplePackFileManager> packFileManagerProvider,
      Provider<SamplerPackListManager> positionsProvider,
      Provider<SamplePackManager> samplePackManagerProvider,
      Provider<SamplerPackLoader> packLoaderProvider,
      Provider<SamplerContainerView> viewProvider,
      Provider<Integer> samplerIdProvider) {
    // These asserts are checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert samplerManagerProvider != null;
    this.samplerManagerProvider = samplerManagerProvider;
    assert packFileManagerProvider != null;
    this.packFileManagerProvider = packFileManagerProvider;
    assert positionsProvider != null;
    this.positionsProvider = positionsProvider;
    assert samplePackManagerProvider != null;
    this.samplePackManagerProvider = samplePackManagerProvider;
    assert packLoaderProvider != null;
    this.packLoaderProvider = packLoaderProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert samplerIdProvider != null;
    this.samplerIdProvider = samplerIdProvider;
  }

  @Override
  public SamplerPresenter get() {
    return getPresenter();
  }

  public SamplerPresenter getPresenter() {
    // Providers are read in argument order on every call, so the AppComponent-backed ones call
    // their getters again. intValue unboxes the id, so a null id would throw here.
    SamplerPresenter provided = module.createPresenter(samplerManagerProvider.get(), packFileManagerProvider.get(), positionsProvider.get(), samplePackManagerProvider.get(), packLoaderProvider.get(), viewProvider.get(), samplerIdProvider.get().intValue());
    // A null result fails immediately instead of reaching the component's callers.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point used by SamplerContainerComponent; it has the same effect as calling the
   * constructor.
   */
  public static Factory<SamplerPresenter> create(SamplerContainerPresenterModule module,
      Provider<SamplerManager> samplerManagerProvider,
      Provider<SamplePackFileManager> packFileManagerProvider,
      Provider<SamplerPackListManager> positionsProvider,
      Provider<SamplePackManager> samplePackManagerProvider,
      Provider<SamplerPackLoader> packLoaderProvider,
      Provider<SamplerContainerView> viewProvider,
      Provider<Integer> samplerIdProvider) {
    return new SamplerPresenterFactory(module, samplerManagerProvider, packFileManagerProvider, positionsProvider, samplePackManagerProvider, packLoaderProvider, viewProvider, samplerIdProvider);
  }
}
