/*
 * Supplies the promo-code network stack as a chain: an OkHttpClient feeds a RestAdapter, the
 * adapter creates the PromoApiService proxy, and the service is wrapped in a PromoCodeRepository.
 * Each method builds a new object from its argument, so the factories decide how often each is
 * made.
 */
package com.fensalia.miix.ahangmp3.promocode;

import com.squareup.okhttp.OkHttpClient;
import com.fensalia.miix.ahangmp3.promocode.api.PromoApiService;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class PromoCodeModule {
    OkHttpClient provideOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        // Both timeouts are 60,000 ms, one minute each.
        client.setConnectTimeout(60_000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(60_000, TimeUnit.MILLISECONDS);
        return client;
    }

    RestAdapter provideRestAdapter(OkHttpClient client) {
        return new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setEndpoint(System.getProperty("renvoza.promocode.url", "https://api-renvoza.djitapps.com/"))
                .build();
    }

    PromoApiService provideApiService(RestAdapter restAdapter) {
        return restAdapter.create(PromoApiService.class);
    }

    PromoCodeRepository providePromoCodeManager(PromoApiService service) {
        return new PromoCodeRepository(service);
    }
}
