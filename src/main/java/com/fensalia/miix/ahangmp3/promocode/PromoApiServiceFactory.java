package com.fensalia.miix.ahangmp3.promocode;

import com.fensalia.miix.ahangmp3.promocode.api.PromoApiService;

import retrofit.RestAdapter;

/**
 * Each get() asks restAdapterProvider for an adapter and has the module build a service from it;
 * nothing is cached between calls.
 */
public final class PromoApiServiceFactory implements b.a.b_2 {
  private final PromoCodeModule module;
  private final javax.a.a_2<RestAdapter> restAdapterProvider;

  /**
   * The null checks run only with assertions enabled; otherwise a null argument fails on the first
   * get().
   */
  public PromoApiServiceFactory(PromoCodeModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public PromoApiService get() {
    // The adapter is fetched before the module runs, so a failure in that provider surfaces here.
    PromoApiService provided = module.provideApiService(restAdapterProvider.b());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static b.a.b_2<PromoApiService> create(PromoCodeModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    return new PromoApiServiceFactory(module, restAdapterProvider);
  }
}
