package com.fensalia.miix.ahangmp3.promocode;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;

/**
 * Each get() asks clientProvider for a client and has the module wrap it in an adapter; nothing is
 * cached between calls.
 */
public final class PromoRestAdapterFactory implements b.a.b_2 {
  private final PromoCodeModule module;
  private final javax.a.a_2<OkHttpClient> clientProvider;

  /**
   * The null checks run only with assertions enabled; otherwise a null argument fails on the first
   * get().
   */
  public PromoRestAdapterFactory(PromoCodeModule module, javax.a.a_2<OkHttpClient> clientProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public RestAdapter get() {
    // The client is fetched before the module runs, so a failure in that provider surfaces here.
    RestAdapter provided = module.provideRestAdapter(clientProvider.b());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static b.a.b_2<RestAdapter> create(PromoCodeModule module, javax.a.a_2<OkHttpClient> clientProvider) {
    return new PromoRestAdapterFactory(module, clientProvider);
  }
}
