/*
 * Builds the Retrofit services: one JSON API service on a fixed base URL, taken from a system
 * property or a built-in default, and three file services, each with its own adapter, HTTP client
 * and DynamicEndpoint. Each file getter sets its endpoint's URL and returns the same service, so
 * the URL is shared state that stays in effect for later calls until the getter is called again.
 */
package com.belberio.android.sdk.edjingmixsource.library.rest;

import com.squareup.okhttp.OkHttpClient;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RestClient {

    private ApiService apiService;
    private FileService primaryFileService;
    private DynamicEndpoint primaryEndpoint;
    private FileService secondaryFileService;
    private DynamicEndpoint secondaryEndpoint;
    private FileService tertiaryFileService;
    private DynamicEndpoint tertiaryEndpoint;


    public RestClient(RestAdapter.LogLevel logLevel) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(System.getProperty("renvoza.mixes.url", "https://api.mixes.example/v1/"))
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        apiService = restAdapter.create(ApiService.class);

        //this class allows to update endpoint at runtime
        //we declare 3 endpoints that we can use later
        primaryEndpoint = new DynamicEndpoint();
        secondaryEndpoint = new DynamicEndpoint();
        tertiaryEndpoint = new DynamicEndpoint();

        RestAdapter fileAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(primaryEndpoint)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        primaryFileService = fileAdapter.create(FileService.class);

        fileAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(secondaryEndpoint)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        secondaryFileService = fileAdapter.create(FileService.class);

        fileAdapter = new RestAdapter.Builder()
                .setLogLevel(logLevel)
                .setEndpoint(tertiaryEndpoint)
                .setClient(new OkClient(new OkHttpClient()))
                .build();
        tertiaryFileService = fileAdapter.create(FileService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }

    public FileService getPrimaryFileService(String endpoint) {
        // Retrofit reads the endpoint URL when it builds each request, so this change also affects
        // requests made through a reference returned earlier.
        primaryEndpoint.setUrl(endpoint);
        return primaryFileService;
    }

    public FileService getSecondaryFileService(String endpoint) {
        secondaryEndpoint.setUrl(endpoint);
        return secondaryFileService;
    }

    public FileService getTertiaryFileService(String endpoint) {
        tertiaryEndpoint.setUrl(endpoint);
        return tertiaryFileService;
    }

    public class DynamicEndpoint implements Endpoint {

        /**
         * The URL is empty until a file getter sets it, so a URL must be set before a file service
         * is used.
         */
        private String url = "";

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getName() {
            return "default";
        }

        public void setUrl(String serverUrl) {
            url = serverUrl;
        }

    }

}
