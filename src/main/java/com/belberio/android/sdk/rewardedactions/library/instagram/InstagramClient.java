/*
 * Builds a Retrofit adapter for the Instagram v1 API that uses OkHttp and the given log level, and
 * exposes the InstagramService made from it.
 */
package com.belberio.android.sdk.rewardedactions.library.instagram;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class InstagramClient {

    private InstagramService service;

    public InstagramClient(RestAdapter.LogLevel logLevel) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                        // Instagram API V1 service address
                .setEndpoint("https://api.instagram.com/v1/")
                .setClient(new OkClient(new OkHttpClient()))
                .build();

        // Retrofit builds the service from the interface's annotations.
        service = restAdapter.create(InstagramService.class);
    }

    public InstagramService getService() {
        return service;
    }
}
