/*
 * Builds a SamplerManager by getting the application, pack loader and pack manager from their
 * providers and passing them to SamplerManagerModule. Each get call creates a new instance,
 * because nothing is cached here. A null result from the module becomes a NullPointerException.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SamplerManagerFactory implements Factory {
  private final SamplerManagerModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<SamplerPackLoader> packLoaderProvider;

  private final Provider<SamplePackManager> packManagerProvider;

  public SamplerManagerFactory(
      SamplerManagerModule module,
      Provider<Application> applicationProvider,
      Provider<SamplerPackLoader> packLoaderProvider,
      Provider<SamplePackManager> packManagerProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider fails
    // later, inside createSamplerManager.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert packLoaderProvider != null;
    this.packLoaderProvider = packLoaderProvider;
    assert packManagerProvider != null;
    this.packManagerProvider = packManagerProvider;
  }

  @Override
  public Object get() {
    // The raw Factory type makes get return Object; createSamplerManager gives the typed result.
    return createSamplerManager();
  }

  public SamplerManager createSamplerManager() {
    // Each provider is read on every call, so their own scoping decides whether the dependencies
    // are shared.
    SamplerManager samplerManager =
        module.provideSamplerManager(
            applicationProvider.get(), packLoaderProvider.get(), packManagerProvider.get());
    if (samplerManager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return samplerManager;
  }

  /**
   * Static entry point that returns the factory typed as Factory<SamplerManager>.
   */
  public static Factory<SamplerManager> create(
      SamplerManagerModule module,
      Provider<Application> applicationProvider,
      Provider<SamplerPackLoader> packLoaderProvider,
      Provider<SamplePackManager> packManagerProvider) {
    return new SamplerManagerFactory(
        module, applicationProvider, packLoaderProvider, packManagerProvider);
  }
}
