/*
 * Turns lists of values into deep links and back. buildDeepLink joins a DeepLinkParam's values,
 * optionally encrypts the joined text with the shared AesCipher, and appends the result to both a
 * base URL and a base scheme. splitDeepLink reverses that path: it strips whichever prefix is
 * present, drops any query string, optionally decrypts, and splits on the separator. The parser
 * and its params are made only through builders that check required fields. A link round-trips
 * only if both sides use the same separator, encryption flag and cipher key.
 */
package com.belberio.android.sdk.appinvites.library.deeplink2;

import com.belberio.android.sdk.appinvites.library.deeplink.DeepLinkObject;

import java.util.regex.Pattern;

/**
 * Class used to parse / build deep link
 */
public final class DeepLinkParser {

    /**
     * Required by the builder and used for encryption in buildDeepLink and decryption in
     * splitDeepLink, so both sides need ciphers with the same key.
     */
    private AesCipher cipher;
    /**
     * The builder requires it to be non-empty; within this class it is read only by getDeviceId.
     */
    private String deviceId;

    private DeepLinkParser() {
        // prevent instantiation
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Check if uri protocol match
     * @param baseScheme base scheme of object
     * @param baseUrl base url of object
     * @param deepLink uri
     * @return true if uri protocol match
     */
    public boolean matchesBaseUrlOrScheme(String baseScheme, String baseUrl, String deepLink) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalArgumentException("baseUrl can't be null or empty");
        }

        if (baseScheme == null || baseScheme.isEmpty()) {
            throw new IllegalArgumentException("baseScheme can't be null or empty");
        }

        if (deepLink == null || deepLink.isEmpty()) {
            throw new IllegalArgumentException("deepLink can't be null");
        }

        // A plain substring test, not a prefix test, so a base found anywhere in the link counts.
        // The non-short-circuit | evaluates both contains calls, but the result equals ||.
        return (deepLink.contains(baseUrl) | deepLink.contains(baseScheme));
    }

    /**
     * Convert uri to string array
     *
     * @param baseScheme base scheme of object
     * @param baseUrl    base url of object
     * @param deepLink   uri
     * @param encrypted  if true, will be decrypted
     * @param separator  split delimiter
     * @return a string array which represent object id and optional parameters
     */
    public String[] splitDeepLink(String baseScheme, String baseUrl, String deepLink, boolean encrypted, String separator) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalArgumentException("baseUrl can't be null or empty");
        }
        if (baseScheme == null || baseScheme.isEmpty()) {
            throw new IllegalArgumentException("baseScheme can't be null or empty");
        }
        if (deepLink == null || deepLink.isEmpty()) {
            throw new IllegalArgumentException("deepLink can't be null");
        }
        // Fails unless the link contains at least one of the two bases.
        if (!matchesBaseUrlOrScheme(baseScheme, baseUrl, deepLink)) {
            throw new IllegalArgumentException("you should use deepLinkMatchBaseUrlOrScheme(String, String) method before this method");
        }

        String content = null;

        // get deepLink content
        if (deepLink.contains(baseUrl)) {
            content = deepLink.substring(baseUrl.length());
        } else if (deepLink.contains(baseScheme)) {
            content = deepLink.substring(baseScheme.length());
        }

        if (content == null) {
            throw new IllegalArgumentException("malformed url");
        }

        // remove query content if needed
        final int qmIndex = content.indexOf("?");
        if (qmIndex != -1) {
            content = content.substring(0, qmIndex);
        }

        if (encrypted) {
            // decrypt returns null when decryption fails. With a separator, the split below then
            // throws NullPointerException; without one, the result is a one-element array holding
            // null.
            content = cipher.decrypt(content);
        }

        if (separator == null || separator.isEmpty()) {
            return new String[]{content};
        } else {
            // Pattern.quote makes the separator literal, so "42|abc" with "|" gives ["42", "abc"]
            // instead of a regex alternation. String.split also drops trailing empty parts.
            return content.split(Pattern.quote(separator));
        }
    }

    /**
     * Build a {@link DeepLinkObject} from a {@link DeepLinkParam}
     * @param baseScheme object base scheme
     * @param baseUrl object url
     * @param deepLinkParam params needed to build a valid deeplink
     * @return a new {@link DeepLinkObject}
     */
    public DeepLinkObject buildDeepLink(String baseScheme, String baseUrl, final DeepLinkParam deepLinkParam) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalArgumentException("baseUrl can't be null or empty");
        }

        if (deepLinkParam == null) {
            throw new IllegalArgumentException("deepLinkParam can't be null");
        }

        // For example, values {"42", "abc"} with separator "|" become "42|abc", and with
        // encryption on that becomes its Base64 ciphertext.
        String content = deepLinkParam.join();
        if (deepLinkParam.encrypted) {
            content = cipher.encrypt(content);
        }

        // The same content goes after both bases; the scheme form becomes the object's id and the
        // URL form its url.
        String url = baseUrl + content;
        String deepLink = baseScheme + content;

        return new DeepLinkObject.DeepLinkObjectBuilder()
                .setId(deepLink)
                .setUrl(url)
                .build();
    }

    /**
     * Builder
     */
    public final static class DeepLinkParserBuilder {

        /**
         * Every setter mutates this single parser, and build returns it after checking that the
         * cipher and device id are present.
         */
        private DeepLinkParser parser;

        public DeepLinkParserBuilder() {
            this.parser = new DeepLinkParser();
        }

        public DeepLinkParserBuilder setCipher(AesCipher cipher) {
            parser.cipher = cipher;
            return this;
        }

        public DeepLinkParserBuilder setDeviceId(String deviceId) {
            parser.deviceId = deviceId;
            return this;
        }

        public DeepLinkParser build() {
            if (parser.cipher == null) {
                throw new IllegalArgumentException("securityUtils can't be null");
            }

            if (parser.deviceId == null || parser.deviceId.isEmpty()) {
                throw new IllegalArgumentException("deviceId can't be null or empty");
            }

            return parser;
        }
    }

    /**
     * Class that gather the information used to build a deeplink
     */
    public final static class DeepLinkParam {

        /**
         * The param builder allows several values joined by the separator when this is true, and
         * exactly one value when it is false.
         */
        private boolean encrypted;
        private String[] values;
        private String separator;

        private DeepLinkParam() {
            // prevent instantiation
        }

        /**
         * Join the values in order to build a deep link.
         * It uses separator if values contain more than one item.
         * @return the joined values
         */
        public String join() {
            StringBuilder builder = new StringBuilder();
            // The separator goes before every value except the first, so {"a", "b", "c"} with "|"
            // gives "a|b|c". A single value is returned unchanged, which is why an unencrypted
            // param needs no separator. A value that itself contains the separator will split into
            // extra parts when parsed.
            for (String value : values) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }

                builder.append(value);
            }

            return builder.toString();
        }

        /**
         * Builder
         */
        public static final class DeepLinkParamBuilder {

            private DeepLinkParam param;

            public DeepLinkParamBuilder() {
                this.param = new DeepLinkParam();
            }

            public DeepLinkParamBuilder setEncrypted(boolean encrypted) {
                param.encrypted = encrypted;
                return this;
            }

            public DeepLinkParamBuilder setSeparator(String separator) {
                param.separator = separator;
                return this;
            }

            public DeepLinkParamBuilder setValues(String... values) {
                param.values = values;
                return this;
            }

            public DeepLinkParam build() {
                // Encrypted params need a non-empty separator and at least one value; plain params
                // need exactly one value and may leave the separator unset.
                if (param.encrypted) {
                    if (param.separator == null || param.separator.isEmpty()) {
                        throw new IllegalArgumentException("specialChar can't be null or empty");
                    }
                    if (param.values == null || param.values.length < 1) {
                        throw new IllegalArgumentException("values can't be null and contains at least one value");
                    }
                } else {
                    if (param.values == null || param.values.length != 1) {
                        throw new IllegalArgumentException("values can't be null and contains only one value");
                    }
                }

                return param;
            }
        }
    }
}
