/*
 * Builds a SamplerPackLoader by passing the application and the file manager from their providers
 * to SamplerLoaderModule. Nothing is cached, so each get call yields a new loader. A null from the
 * module is turned into a NullPointerException.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SamplerPackLoaderFactory implements Factory {
  private final SamplerLoaderModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SamplePackFileManager> fileManagerProvider;

  public SamplerPackLoaderFactory(
      SamplerLoaderModule module,
      Provider<Application> applicationProvider,
      Provider<SamplePackFileManager> fileManagerProvider) {
    // These asserts run only when assertions are enabled, so in a normal build a null argument is
    // stored as is.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert fileManagerProvider != null;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public Object get() {
    return createSamplerPackLoader();
  }

  public SamplerPackLoader createSamplerPackLoader() {
    SamplerPackLoader samplerPackLoader =
        module.provideSamplerPackLoader(applicationProvider.get(), fileManagerProvider.get());
    if (samplerPackLoader == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return samplerPackLoader;
  }

  /**
   * Returns the factory typed as Factory<SamplerPackLoader> for callers that need the generic
   * type.
   */
  public static Factory<SamplerPackLoader> create(
      SamplerLoaderModule module,
      Provider<Application> applicationProvider,
      Provider<SamplePackFileManager> fileManagerProvider) {
    return new SamplerPackLoaderFactory(module, applicationProvider, fileManagerProvider);
  }
}
