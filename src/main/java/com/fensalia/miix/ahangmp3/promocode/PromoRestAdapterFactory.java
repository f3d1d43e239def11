/*
 * Produces the RestAdapter for the promo API. get() asks its provider for an OkHttpClient and
 * passes it to the module. Because the module builds a new adapter on each call, repeated get()
 * calls return separate adapters.
 */
package com.fensalia.miix.ahangmp3.promocode;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;

public final class PromoRestAdapterFactory implements dagger.internal.Factory {
  private final PromoCodeModule module;
  private final javax.inject.Provider<OkHttpClient> clientProvider;

  public PromoRestAdapterFactory(PromoCodeModule module, javax.inject.Provider<OkHttpClient> clientProvider) {
    // These asserts run only with assertions enabled; otherwise null arguments are stored
    // unchecked.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  public RestAdapter get() {
    RestAdapter provided = module.provideRestAdapter(clientProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static dagger.internal.Factory<RestAdapter> create(PromoCodeModule module, javax.inject.Provider<OkHttpClient> clientProvider) {
    return new PromoRestAdapterFactory(module, clientProvider);
  }
}
