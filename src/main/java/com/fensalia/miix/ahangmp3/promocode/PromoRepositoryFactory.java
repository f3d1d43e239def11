/*
 * Produces the PromoCodeRepository, the last link of the promo chain. get() pulls a
 * PromoApiService from its provider and hands it to the module, which wraps it in a new
 * repository. Nothing is cached, so each get() yields a distinct repository.
 */
package com.fensalia.miix.ahangmp3.promocode;

import com.fensalia.miix.ahangmp3.promocode.api.PromoApiService;

public final class PromoRepositoryFactory implements dagger.internal.Factory {
  private final PromoCodeModule module;
  private final javax.inject.Provider<PromoApiService> apiServiceProvider;

  public PromoRepositoryFactory(PromoCodeModule module, javax.inject.Provider<PromoApiService> apiServiceProvider) {
    assert module != null;
    this.module = module;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public PromoCodeRepository get() {
    PromoCodeRepository provided = module.providePromoCodeManager(apiServiceProvider.get());
    // Null results are rejected with a NullPointerException instead of returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<PromoCodeRepository> create(PromoCodeModule module, javax.inject.Provider<PromoApiService> apiServiceProvider) {
    return new PromoRepositoryFactory(module, apiServiceProvider);
  }
}
