/*
 * Builds and parses deep links that carry values, optionally prefixed with tracking metadata. A
 * subclass supplies the onLink and onLinkWithMetadata callbacks and is configured through
 * DeepLinkBuilder, which writes the protected fields and checks the required ones. createLink
 * turns values into a DeepLinkObject through the DeepLinkParser. handleLink runs the reverse path:
 * it matches the base URL or scheme, splits the link and calls the callback that fits
 * withMetadata. A link created with metadata has three extra leading values, so the reader needs
 * the same withMetadata setting to get the custom values back.
 */
package com.belberio.android.sdk.appinvites.library.deeplink;

import com.belberio.android.sdk.appinvites.library.AppInvites;
import com.belberio.android.sdk.appinvites.library.deeplink2.DeepLinkParser;

/**
 * Handles deep links used for tracking.
 */
public abstract class DeepLink {

    /**
     * Does all URL matching, splitting, building and device id lookup; build rejects a null
     * parser.
     */
    protected DeepLinkParser deepLinkUtils;

    //--------------------------------------------------------------
    // CUSTOM VALUES
    //--------------------------------------------------------------

    protected boolean withMetadata;
    /**
     * Passed only to splitDeepLink when reading links.
     */
    protected String key;
    protected String baseUrl;
    protected String baseScheme;

    //**********************************************************************************************
    // CONSTRUCTOR
    //**********************************************************************************************

    protected DeepLink() {
        super();
    }

    //**********************************************************************************************
    // ANALYZE
    //**********************************************************************************************

    /**
     * Handles a deep link
     *
     * @param link web link
     * @return always false
     */
    public boolean handleLink(String link) {
        // Links that match neither baseScheme nor baseUrl are ignored, and neither callback is
        // called.
        boolean retour = false;

        if (deepLinkUtils.matchesBaseUrlOrScheme(baseScheme, baseUrl, link)) {
            String[] params = deepLinkUtils.splitDeepLink(baseScheme, baseUrl, link, withMetadata, key);

            if (withMetadata) {
                // In metadata mode the first three params are device id, timestamp and source, and
                // the rest are custom values. With 5 params, len is 2. The min-zero guard only
                // sizes the array; links with fewer than three params, a non-numeric timestamp
                // or an unknown source name are ignored.
                if (params.length < 3) {
                    return retour;
                }
                long timestamp;
                AppInvites.InviteSource source;
                try {
                    timestamp = Long.parseLong(params[1]);
                    source = AppInvites.InviteSource.valueOf(params[2]);
                } catch (IllegalArgumentException e) {
                    return retour;
                }
                int len = params.length - 3 <= 0 ? 0 : params.length - 3;
                String[] customValues = new String[len];
                for (int i = 0; i < customValues.length; i++) {
                    customValues[i] = params[i + 3];
                }
                // params[0] is the device id that createLink wrote first.
                onLinkWithMetadata(link,
                        params[0],
                        timestamp,
                        source,
                        customValues);
            } else {
                onLink(link, params);
            }
        }

        return retour;
    }

    //**********************************************************************************************
    // CREATE
    //**********************************************************************************************

    public DeepLinkObject createLink(AppInvites.InviteSource source, String... customValues) {
        // With metadata the caller's values are shifted right by three. For example
        // createLink(google, "a", "b") builds five params: device id, current time in
        // milliseconds, "google", "a", "b", which handleLink later splits back into those fields.
        if (withMetadata) {
            String[] params = new String[customValues.length + 3];

            params[0] = deepLinkUtils.getDeviceId();
            params[1] = String.valueOf(System.currentTimeMillis());
            params[2] = source.toString();

            for (int i = 0; i < customValues.length; i++) {
                params[i + 3] = customValues[i];
            }

            customValues = params;
        }

        // Metadata links are built with the encrypted flag set and plain links without it; both
        // hand ":" to the parser as the separator.
        return deepLinkUtils.buildDeepLink(baseScheme, baseUrl, new DeepLinkParser.DeepLinkParam.DeepLinkParamBuilder()
                .setEncrypted(withMetadata)
                .setSeparator(":")
                .setValues(customValues)
                .build());
    }

    //**********************************************************************************************
    // ABSTRACT
    //**********************************************************************************************

    protected abstract void onLink(String link, String[] data);

    /**
     * Receives the metadata fields already parsed and checked by handleLink, with data holding
     * only the custom values after the first three.
     */
    protected abstract void onLinkWithMetadata(String link, String deviceId, long timestamp, AppInvites.InviteSource source, String[] data);

    //**********************************************************************************************
    // SUBCLASSES
    //**********************************************************************************************

    public static final class DeepLinkBuilder {

        /**
         * Holds the caller's subclass instance. The setters write its protected fields directly,
         * and build returns that same object.
         */
        protected DeepLink link;

        /**
         * A null instance is rejected at once, since every setter would otherwise fail on it.
         */
        public DeepLinkBuilder(DeepLink deepLink) {
            if (deepLink == null) {
                throw new IllegalArgumentException("deepLink can't be null");
            }
            this.link = deepLink;
        }

        public DeepLinkBuilder setWithMetadata(boolean withMetadata) {
            link.withMetadata = withMetadata;
            return this;
        }

        public DeepLinkBuilder setBaseUrl(String baseUrl) {
            link.baseUrl = baseUrl;
            return this;
        }

        public DeepLinkBuilder setBaseScheme(String baseScheme) {
            link.baseScheme = baseScheme;
            return this;
        }

        public DeepLinkBuilder setKey(String key) {
            link.key = key;
            return this;
        }

        public DeepLinkBuilder setDeepLinkUtils(DeepLinkParser deepLinkUtils) {
            link.deepLinkUtils = deepLinkUtils;
            return this;
        }

        /**
         * withMetadata defaults to false and key to null when not set; the parser, base URL and
         * base scheme are required.
         */
        public DeepLink build() {
            if (link.deepLinkUtils == null) {
                throw new IllegalArgumentException("deepLinkUtils can't be null");
            }

            if (link.baseUrl == null || link.baseUrl.isEmpty()) {
                throw new IllegalArgumentException("baseUrl can't be null or empty");
            }

            if (link.baseScheme == null || link.baseScheme.isEmpty()) {
                throw new IllegalArgumentException("baseScheme can't be null or empty");
            }

            return link;
        }
    }
}
