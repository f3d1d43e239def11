/*
 * Holds the id and URL of a generated deep link, built only through DeepLinkObjectBuilder, which
 * rejects empty values and URLs that java.net.URL cannot parse.
 */
package com.belberio.android.sdk.appinvites.library.deeplink;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Object produced by a deep link builder
 */
public class DeepLinkObject {

    private String id;
    private String url;

    private DeepLinkObject() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public static class DeepLinkObjectBuilder {

        /**
         * build returns this instance itself, so later setter calls would change an object already
         * returned.
         */
        private DeepLinkObject deepLinkObject;

        public DeepLinkObjectBuilder() {
            super();
            deepLinkObject = new DeepLinkObject();
        }

        public DeepLinkObjectBuilder setId(String id) {
            deepLinkObject.id = id;
            return this;
        }

        public DeepLinkObjectBuilder setUrl(String url) {
            deepLinkObject.url = url;
            return this;
        }

        /**
         * Both fields are required. The URL check only constructs a java.net.URL to see whether it
         * throws, so a value with no protocol, such as a bare host name, is rejected.
         */
        public DeepLinkObject build() {
            if (deepLinkObject.id == null || deepLinkObject.id.isEmpty()) {
                throw new IllegalArgumentException("id can't be null or empty");
            }

            if (deepLinkObject.url == null || deepLinkObject.url.isEmpty()) {
                throw new IllegalArgumentException("url can't be null or empty");
            }

            try {
                new URL(deepLinkObject.url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("url is malformed : " + deepLinkObject.url);
            }

            return deepLinkObject;
        }
    }
}
