package com.fensalia.miix.ahangmp3.promocode;

import com.squareup.okhttp.OkHttpClient;

/**
 * Both b() and get() ask the module for a new client on every call; nothing is cached.
 */
public final class PromoHttpClientFactory implements b.a.b_2 {
  private final PromoCodeModule module;

  public PromoHttpClientFactory(PromoCodeModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object b() {
    return get();
  }

  public OkHttpClient get() {
    OkHttpClient provided = module.provideOkHttpClient();
    // A null from the module fails here at once instead of later at first use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static b.a.b_2<OkHttpClient> create(PromoCodeModule module) {
    return new PromoHttpClientFactory(module);
  }
}
