package com.belberio.android.sdk.musicmetadata.client;

import retrofit.Endpoint;

/**
 * A base URL read at each request from a system property, the given URL when it is not set, so
 * the shared clients follow a setting made after they were built.
 */
public class PropertyEndpoint implements Endpoint {

    private final String property;
    private final String defaultUrl;

    public PropertyEndpoint(String property, String defaultUrl) {
        this.property = property;
        this.defaultUrl = defaultUrl;
    }

    @Override
    public String getUrl() {
        return System.getProperty(property, defaultUrl);
    }

    @Override
    public String getName() {
        return property;
    }
}
