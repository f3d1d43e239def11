/*
 * Builds a Retrofit RestAdapter once, in the constructor, and exposes the generated
 * CoverArtApiService, which CoverArtFetcher uses for its requests.
 */
package com.belberio.android.sdk.musicmetadata.coverart.rest;

import com.belberio.android.sdk.musicmetadata.client.PropertyEndpoint;
import com.belberio.android.sdk.musicmetadata.coverart.rest.v1.CoverArtApiService;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public class CoverArtRestClient {

    private CoverArtApiService apiService;

    public CoverArtRestClient(Converter converter, Client client, RestAdapter.LogLevel logLevel) {
        // Converter, HTTP client and log level come from the caller; the base URL is a
        // PropertyEndpoint built from the key renvoza.coverart.url.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(new PropertyEndpoint("renvoza.coverart.url", "http:// "))
                .setConverter(converter)
                .setClient(client);
        apiService = builder.build().create(CoverArtApiService.class);
    }

    public CoverArtApiService getApiService() {
        return apiService;
    }
}
