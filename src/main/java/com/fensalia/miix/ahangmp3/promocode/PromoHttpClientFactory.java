/*
 * Supplies the OkHttpClient at the root of the promo chain. It needs only the module, unlike the
 * other factories, which also take providers.
 */
package com.fensalia.miix.ahangmp3.promocode;

import com.squareup.okhttp.OkHttpClient;

/**
 * get() asks the module for a new client on every call; nothing is cached.
 */
public final class PromoHttpClientFactory implements dagger.internal.Factory {
  private final PromoCodeModule module;

  public PromoHttpClientFactory(PromoCodeModule module) {
    assert module != null;
    this.module = module;
  }

  public OkHttpClient get() {
    OkHttpClient provided = module.provideOkHttpClient();
    // A null from the module is turned into a NullPointerException here rather than passed on.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<OkHttpClient> create(PromoCodeModule module) {
    return new PromoHttpClientFactory(module);
  }
}
