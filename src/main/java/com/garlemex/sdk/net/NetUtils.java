package com.garlemex.sdk.net;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.garlemex.sdk.request.callback.DeezerError;
import com.garlemex.sdk.request.callback.DeezerException;
import com.garlemex.sdk.util.SdkUtils;

/**
 * Helper class providing miscellaneous utility functions to perform network (HTTP) operations
 */
public final class NetUtils {

    /** Class name, for the loggers. */
    private static final String TAG = NetUtils.class.getSimpleName();

    /** The cached device id */
    private static String deviceId;

    /**
     * Resolves to "utf-8", the name used by getBytes in md5.
     */
    private static final String CHARSET_NAME = SdkUtils.UTF8.name().toLowerCase(Locale.US);

    /**
     * Parse a URL to map its parameters onto a Bundle map.
     *
     * @param encodedUrl
     *            The encoded URL to parse.
     * @return The resulting map of parameter values.
     */
    public static Bundle parseUrlParams(final String encodedUrl) {
        final String hackedUrl = encodedUrl.replace(NetUtils.getCallbackScheme(), "http://");
        Bundle urlParams;
        URL url;
        try {
            url = new URL(hackedUrl);
            urlParams = parseQuery(url.getQuery());
            urlParams.putAll(parseQuery(url.getRef()));
        } catch (final MalformedURLException e) {
            urlParams = new Bundle();
        }
        return urlParams;
    }

    /**
     * Returns the callback scheme : {@code dzconnect://}
     */
    public static String getCallbackScheme() {
        return "dzconnect://";
    }

    /**
     * Encode params in URL query format
     *
     * @param params
     *            Key-Value set of parameters to encode.
     * @return The URL-ready encoded parameters string
     */
    public static String encodeParams(final Bundle params) {
        if (params == null) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        for (final String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Non-string values read as null and are skipped.
            final String paramValue = params.getString(key);
            if (paramValue == null) {
                continue;
            }

            try {
                final String encodedParamKey = URLEncoder.encode(key, SdkUtils.UTF8.name());
                final String encodedParamValue = URLEncoder.encode(paramValue, SdkUtils.UTF8.name());
                sb.append(encodedParamKey).append("=").append(encodedParamValue).append("&");
            } catch (final UnsupportedEncodingException e) {
                // According to javadoc, it will never be thrown but we must catch it
                continue;
            }
        }
        // Re-size the builder to trim the last '&' separator.
        if (sb.length() > 0) {
            // Removes the trailing '&'; e.g. "a=1&b=2&" becomes "a=1&b=2".
            sb.setLength(sb.length() - 1);
        }

        // And return the resulting string.
        return sb.toString();
    }

    /**
     * Read the entire contents of the input stream and return it as a string.
     *
     * @param in
     *            The stream to read.
     * @return The stream's displayable text contents.
     * @throws IOException
     *             Indicates that we cannot open or read from the stream.
     */
    static String readStream(final InputStream in) throws IOException {
        String stringValue;
        {
            final StringBuilder sb = new StringBuilder();
            // Uses the device's default charset, not UTF-8; lines are joined with their line
            // breaks removed.
            final BufferedReader bReader = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()), 1000);
            for (String line = bReader.readLine(); line != null; line = bReader.readLine()) {
                sb.append(line);
            }
            in.close();
            stringValue = sb.toString();
        }
        return stringValue;
    }

    /**
     * Resolves the URL against the base URL, copies its query parameters into
     * {@code params} and returns the URL without its query.
     *
     * @param baseUrl
     *            The base URL
     * @param url
     *            The URL, absolute or relative to the base URL
     * @param params
     *            Bundle receiving the query parameters of the URL
     * @return The resulting URL
     * @throws MalformedURLException
     *             Thrown when an invalid URL is passed
     */
    public static String resolveUrl(final String baseUrl, final String url, final Bundle params) {

        String resolvedUrl = url;
        // url is prefixed only when it does not already start with baseUrl, so an absolute URL on
        // another host would be joined wrongly.
        if (!url.startsWith(baseUrl)) {
            resolvedUrl = baseUrl + url;

        }

        URI uri;
        try {
            uri = new URI(resolvedUrl);
        } catch (URISyntaxException e1) {
            // Throws a checked MalformedURLException without declaring it, so callers still see it
            // at run time.
            throw sneakyThrow(new MalformedURLException());
        }

        List<NameValuePair> list = URLEncodedUtils.parse(uri, null);
        for (NameValuePair pair : list) {
            params.putString(pair.getName(), pair.getValue());
        }
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }

    /**
     * Converts bytes to a lowercase hexadecimal string.
     *
     * @param bytes
     *            The bytes to convert
     * @return The hexadecimal string
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes negative bytes positive, e.g. -1 becomes "ff" instead of "ffffffff".
            String s = Integer.toHexString(b & 0xff);
            if (s.length() < 2) {
                s = "0" + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Clear all cookies from webviews.
     *
     * @param context
     */
    public static void clearCookies(Context context) {
        try {
            // createInstance must run before getInstance on older platforms; a state error is
            // ignored.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (IllegalStateException e) {
            // Ignored
        }
    }

    /**
     * Filters out the session keys from a bundle.
     *
     * @param bundle
     * @return The filtered bundle.
     */
    static Bundle filterOutSessionKeys(Bundle bundle) {
        final Bundle filteredBundle = new Bundle(bundle.size());
        for (final String key : bundle.keySet()) {
            if ((key != null) && !isSessionKey(key)) {
                filteredBundle.putString(key, bundle.getString(key));
            }
        }
        return filteredBundle;
    }

    /**
     * Returns the url on which Deezer will callback the SDK taking the application package name into account
     *
     * @param context
     *            The android context the application is ran in
     * @return The maximized success url.
     */
    public static String getSuccessUrl(Context context) {
        return getCallbackScheme() + context.getPackageName() + "/success";
    }

    /**
     * Checks if the given response is not an error from the Connect server.
     *
     * @throws DeezerException
     *             if the response contains an error.
     */
    public static void checkResponseError(String response) throws DeezerException {
        /*
         * There are different way to
         * throw an error : - json object : {error:{type:[exception-name],
         * message:[readable-message], code:[integer-code]}} - a single string
         * message : [readable-message] - a single false : raises an exception
         * which is "NotKnownError" with message "An unknown Exception occurred"
         */
        try {
            // Check if a single "false" is thrown...
            if ("false".equals(response.trim())) {
                // Literal "false" is a failure and literal "true" is success; anything else must
                // be JSON.
                throw DeezerError.REQUEST_FAILURE.toError();
            }
            // Check if a single "true" is thrown...
            if ("true".equals(response.trim())) {
                return;
            }
            // Check if an error was thrown
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                JSONObject errorJson = json.getJSONObject("error");
                String type = errorJson.getString("type");
                // A missing code becomes 0; a missing type or message throws JSONException,
                // reported as a parse failure.
                int code = errorJson.optInt("code", 0);

                if ("OAuthException".equals(type)) {
                    throw DeezerError.OAUTH_FAILURE.withMessage(errorJson.getString("message"));
                }

                throw new DeezerException(errorJson.getString("message"), type, code);
            }

        } catch (NumberFormatException e) {
            throw  DeezerError.PARSING_RESPONSE_FAILURE.toError(e);

        } catch (JSONException e) {
            throw  DeezerError.PARSING_RESPONSE_FAILURE.toError(e);
        }
    }

    /**
     * Filters in only the session keys from a bundle.
     *
     * @param bundle
     * @return The filtered bundle.
     */
    static Bundle filterSessionKeys(Bundle bundle) {
        final Bundle filteredBundle = new Bundle(bundle.size());
        for (final String key : bundle.keySet()) {
            if (key == null) {
                continue;
            }
            if (isSessionKey(key)) {
                filteredBundle.putString(key, bundle.getString(key));
            }
        }
        return filteredBundle;
    }

    /**
     * Check if the given param key is a session param (passed in URL)
     *
     * @param key
     *            The param's name
     */
    private static boolean isSessionKey(final String key) {
        switch (key) {
            case "sdk":
            case "output":
            case "request_method":
            case "access_token":
            case "radio_token":
            case "imei":
                return true;
            default:
                return false;
        }
    }

    /**
     * Parse a URL query, containing param names and values and return the values in a Bundle map.
     *
     * @param query
     *            The URL query to parse. Can be null
     * @return The parameter values extracted from the query. Cannot be null.
     */
    private static Bundle parseQuery(final String query) {
        // Parts after a second '=' are dropped, e.g. "a=b=c" gives a="b"; a bare key gives an
        // empty value, and a later duplicate key wins.
        final Bundle params = new Bundle();

        if (query != null) {

            for (final String param : query.split("&")) {
                String[] parts = param.split("=");

                try {
                    switch (parts.length) {
                        case 0:
                            break;
                        case 1:
                            final String key = URLDecoder.decode(parts[0], SdkUtils.UTF8.name());
                            params.putString(key, "");
                            break;
                        default:
                            final String keyEncoded = URLDecoder.decode(parts[0], SdkUtils.UTF8.name());
                            final String valueEncoded = URLDecoder.decode(parts[1], SdkUtils.UTF8.name());
                            params.putString(keyEncoded, valueEncoded);
                            break;
                    }
                } catch (UnsupportedEncodingException e) {
                    // Ignored
                }

            }
        }

        return params;
    }

    /**
     * Returns the Android id of the device, or a fallback value when it is unavailable
     *
     * @param context
     *            The Android context the calling activity is ran in
     * @return The device id
     */
    public static String getDeviceId(Context context) {
        // Cached for the process after the first call; the lookup is not synchronized.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                // The fallback is shared by every device without an Android id.
                deviceId = "0123456789ABCDEF";
            }
        }
        return deviceId;
    }

    /**
     * Computes the MD5 digest of a string, as a hexadecimal string.
     *
     * @param string
     *            The string to hash
     * @return The hexadecimal MD5 digest
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    public static String md5(String string) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] bytes = string.getBytes(CHARSET_NAME);
        return toHex(messageDigest.digest(bytes));
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Prevent instantiation.
     */
    private NetUtils() {
        // Nothing.
    }

}
