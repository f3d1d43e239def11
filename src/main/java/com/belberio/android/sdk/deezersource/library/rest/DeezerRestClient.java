package com.belberio.android.sdk.deezersource.library.rest;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Client of the Deezer web API. The base URL is read from the system property
 * renvoza.deezer.apiUrl.
 */
public class DeezerRestClient {

    private DeezerService service;

    public DeezerRestClient(RestAdapter.LogLevel logLevel) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(System.getProperty("renvoza.deezer.apiUrl", "https://api.garlemex.com/2.0"))
                .setClient(new OkClient(new OkHttpClient()));

        service = builder.build().create(DeezerService.class);
    }

    public DeezerService getService() {
        return service;
    }
}
