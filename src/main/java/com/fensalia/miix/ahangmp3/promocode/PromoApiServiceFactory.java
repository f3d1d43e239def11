/*
 * Builds the promo API service on demand: get() pulls a RestAdapter from the injected provider,
 * passes it to the module's provideApiService and returns the result. The factory keeps no
 * instance of its own.
 */
package com.fensalia.miix.ahangmp3.promocode;

import com.fensalia.miix.ahangmp3.promocode.api.PromoApiService;

import retrofit.RestAdapter;

public final class PromoApiServiceFactory implements dagger.internal.Factory {
  private final PromoCodeModule module;
  private final javax.inject.Provider<RestAdapter> restAdapterProvider;

  public PromoApiServiceFactory(PromoCodeModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public PromoApiService get() {
    PromoApiService provided = module.provideApiService(restAdapterProvider.get());
    // A null from the module becomes a NullPointerException, so callers never receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<PromoApiService> create(PromoCodeModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    return new PromoApiServiceFactory(module, restAdapterProvider);
  }
}
