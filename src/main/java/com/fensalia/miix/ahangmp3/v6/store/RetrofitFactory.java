/*
 * Builds a Retrofit client for the sample store with a Gson converter and an OkHttp client whose
 * connect and read timeouts are 60 seconds each. The base URL comes from the
 * renvoza.samplestore.url system property when it is set. Otherwise the dev flag picks one of two
 * fixed URLs.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import java.util.concurrent.TimeUnit;

class RetrofitFactory {

    static retrofit2.Retrofit createRetrofit(boolean dev) {
        // When the system property is set, it overrides the dev flag entirely.
        return new retrofit2.Retrofit.Builder()
                .baseUrl(System.getProperty("renvoza.samplestore.url", dev ? "http://dev.api.example" : "https://cdn.api.example"))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createOkHttpClient())
                .build();
    }

    private static okhttp3.OkHttpClient createOkHttpClient() {
        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
    }
}
