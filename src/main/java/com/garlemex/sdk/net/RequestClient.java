package com.garlemex.sdk.net;

import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import com.garlemex.sdk.util.SdkUtils;

/**
 * HTTP requests to the backend.
 */
public class RequestClient {

    // Helper constants and objects

    private static final String TAG = RequestClient.class.getSimpleName();

    private static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform default verifier, so hostnames are checked the same as on
            // the first attempt.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    // End helper constants and objects

    private final String userAgent;


    /**
     * Construct a new {@link RequestClient} instance.
     *
     * @param userAgent
     *            The user agent to use when doing HTTP requests
     */
    public RequestClient(String userAgent) {
        this.userAgent = userAgent;
    }


    /**
     * Execute the HTTP Request to the passed URL, with the specified method (GET
     * or POST), and the specified parameters.
     *
     * @param strURL
     *            The URL to request. Given parameters will be appended to this
     *            url
     * @param method
     *            The HTTP method to use to execute the request. Can be GET, POST, DELETE
     * @param params
     *            The list of parameters to send along with the request
     * @param wildHosts
     *            True to open an HTTPS connection with an explicit host name
     *            verifier.
     * @return The resulting text of the HTTP execution
     * @throws IOException
     *             Thrown if any error occurs
     */
    private String executeRequest(final String strURL, final String method, final Bundle params, final boolean wildHosts) throws IOException {

        String strContent = "";
        final String requestMethod = method;

        HttpURLConnection urlConnection = null;
        StringBuilder dataUrl = new StringBuilder(strURL);

        // A switch on a null method throws NullPointerException.
        switch (method) {
            case "GET":
            case "DELETE":
                // An empty or null bundle still appends '?', giving a URL ending in '?'.
                dataUrl.append('?').append(NetUtils.encodeParams(params));
                urlConnection = openConnection(dataUrl.toString(), this.userAgent, wildHosts);
                urlConnection.setRequestMethod(requestMethod);

                break;
            case "POST":
                // Session keys such as access_token go in the URL; the other params form the POST
                // body.
                final Bundle paramsToAppend = NetUtils.filterSessionKeys(params);
                final Bundle paramsToPost = NetUtils.filterOutSessionKeys(params);
                dataUrl.append('?').append(NetUtils.encodeParams(paramsToAppend));
                urlConnection = openPostConnection(dataUrl.toString(), this.userAgent, paramsToPost, wildHosts);
                break;

            default:
                throw new IllegalArgumentException("Unknown HTTP method : " + method);
        }

        try {
            // Get response

            strContent = NetUtils.readStream(urlConnection.getInputStream());

        } catch (final IOException e) {
            // Also thrown for HTTP error responses; the error body is returned when available
            if (!(e instanceof SSLException)) {
                // An HTTP error status with a body is returned as normal text so callers can parse
                // the server's error JSON.
                if (urlConnection.getErrorStream() != null) {
                    strContent = NetUtils.readStream(urlConnection.getErrorStream());
                } else {
                    throw e;
                }

            } else {
                // SSL failures are rethrown so execute can make its one retry.
                throw e;
            }
        }

        return strContent;

    }

    private static HttpURLConnection openConnection(String url, String userAgent, boolean wildHosts) throws IOException {
        HttpURLConnection connection;
        if (wildHosts) {
            URL aURL = new URL(url);
            // The cast throws ClassCastException for a non-https URL, so the retry path only works
            // for https.
            connection = (HttpsURLConnection) aURL.openConnection();
            ((HttpsURLConnection) connection).setHostnameVerifier(HOSTNAME_VERIFIER);

        } else {
            URL aURL = new URL(url);
            connection = (HttpURLConnection) aURL.openConnection();

        }
        connection.setRequestProperty("User-Agent", userAgent);
        return connection;
    }

    private static HttpURLConnection openPostConnection(final String strUrl, final String userAgent, final Bundle params, boolean wildHosts) throws IOException {

        HttpURLConnection urlConnection = openConnection(strUrl, userAgent, wildHosts);

        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        // Connecting before writing fixes the method and output mode; they cannot be changed
        // afterwards.
        urlConnection.connect();

        PrintWriter out = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream(), SdkUtils.UTF8));
        try {
            final String payload = NetUtils.encodeParams(params);
            // println adds a line separator after the encoded body.
            out.println(payload);
            out.flush();
        } catch (final Exception e) {
            // If encoding or writing fails, the connection is still returned and the request goes
            // out with a partial or empty body.
            return urlConnection;
        } finally {
            out.close();
        }

        return urlConnection;
    }

    /**
     * Execute the HTTP Request to the passed URL, with the specified method (POST or GET), and the specified parameters.
     *
     * @param strUrl
     *            The URL to request. Given parameters will be appended to this url
     * @param method
     *            The HTTP method to use to execute the request. Can be GET, POST.
     * @param params
     *            The list of parameters to send along with the request
     * @return The resulting text of the HTTP execution
     * @throws IOException
     *             Thrown if any error occurs
     */
    public final String execute(final String strUrl, final String method, final Bundle params) throws IOException {

        String result;
        try {
            result = executeRequest(strUrl, method, params, false);
        } catch (final SSLException e) {
            // Retry once over an HTTPS connection with an explicit host name verifier
            result = executeRequest(strUrl, method, params, true);
        }

        return result;
    }

}
