/*
 * Builds a Retrofit RestAdapter for the MusicBrainz web service once, in the constructor, and
 * exposes the generated MusicBrainzApiService. Every request passes through JsonFormatInterceptor,
 * which asks the service for JSON so the caller's converter can parse it into the search response
 * models.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.rest;

import com.belberio.android.sdk.musicmetadata.client.PropertyEndpoint;
import com.belberio.android.sdk.musicmetadata.musicbrainz.rest.v1.MusicBrainzApiService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public class MusicBrainzRestClient {

    private MusicBrainzApiService apiService;

    public MusicBrainzRestClient(Converter converter, Client client, RestAdapter.LogLevel logLevel) {
        RequestInterceptor interceptor = new JsonFormatInterceptor();

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(new PropertyEndpoint("renvoza.musicbrainz.url", "http:/ "))
                .setConverter(converter)
                .setRequestInterceptor(interceptor)
                .setClient(client);
        apiService = builder.build().create(MusicBrainzApiService.class);
    }

    public MusicBrainzApiService getApiService() {
        return apiService;
    }

    /**
     * Inner class whose intercept runs for each request before it is sent, adding the query
     * parameter fmt with the value json.
     */
    class JsonFormatInterceptor implements RequestInterceptor {

        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addQueryParam("fmt", "json");
        }
    }
}
