/*
 * Builds the Retrofit RestAdapter used by the store's price API, backed by an OkHttp client with
 * one-minute connect and read timeouts. The endpoint comes from the renvoza.mixfaderstore.url
 * system property, with a fixed fallback when it is absent.
 */
package com.renvoza.core.mixfaderstore;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

final class ApiClientFactory {

    /**
     * A fresh client is made for every adapter that is built.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();

        client.setConnectTimeout(60, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);

        return client;
    }

    private static RestAdapter.Builder builder(boolean setLog) {
        return builderWithEndpoint(System.getProperty("renvoza.mixfaderstore.url", "http://"));
    }

    private static RestAdapter.Builder builderWithEndpoint(String endpoint) {
        RestAdapter.Builder builder = new RestAdapter.Builder();

        builder.setClient(new OkClient(createHttpClient()))
                .setEndpoint(endpoint);

        return builder;
    }

    static RestAdapter create(boolean setLog) {
        return builder(setLog).build();
    }
}
