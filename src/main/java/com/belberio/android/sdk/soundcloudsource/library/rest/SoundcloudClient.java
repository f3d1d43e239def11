/*
 * Builds one Retrofit REST adapter over OkHttp with the log level the caller chooses, and exposes
 * the SoundcloudService proxy it creates.
 */
package com.belberio.android.sdk.soundcloudsource.library.rest;

import com.belberio.android.sdk.soundcloudsource.library.rest.v1.SoundcloudService;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class SoundcloudClient {

    private SoundcloudService service;

    /**
     * Constructor of SoundcloudClient.
     *
     * @param logLevel : log level of the rest adapter
     */
    public SoundcloudClient(RestAdapter.LogLevel logLevel) {

        // The endpoint comes from a JVM system property when that property is set, and otherwise
        // from the public SoundCloud API host.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(System.getProperty("renvoza.soundcloud.apiUrl", "https://api.soundcloud.com/"))
                .setClient(new OkClient(new OkHttpClient()));

        service = builder.build().create(SoundcloudService.class);
    }

    public SoundcloudService getService() {
        return service;
    }
}
