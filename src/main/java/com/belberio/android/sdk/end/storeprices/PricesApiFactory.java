package com.belberio.android.sdk.end.storeprices;

import android.util.Log;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.HashUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;

/**
 * Dedicated class to isolate the creation of the PricesApi interface.
 */
@SuppressWarnings({"RedundantSuppression", "RedundantCast"})
class PricesApiFactory {

    // region Public methods

    /**
     * Creates a Retrofit instance with Gson converters, using an HTTP client whose interceptor will allow
     * the injection of various parameters + the encryption of body data if needed.
     *
     * @param serverUrl the base URL of the server to contact.
     * @param debugMode whether DEBUG mode is enabled or not, enabling / disabling HTTP logs.
     * @param appId the application key.
     * @param appKey the application secret.
     * @param installationId the installation ID to use.
     * @param platform the platform string.
     * @return the Retrofit instance to create the API from.
     */
    static Retrofit createRetrofit(String serverUrl, boolean debugMode, String appId, String appKey,
                                   String installationId, String platform) {
        // Gson maps the JSON body to PricesResponse; serverUrl must be a valid base URL or
        // Retrofit throws.
        return new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient(debugMode, appId, appKey, installationId, platform))
                .build();
    }

    // endregion

    // region Internals - HTTP client

    /**
     * Creates an HTTP client whose interceptor will allow the injection of various headers + the
     * encryption of body data if needed.
     *
     * @param debugMode whether DEBUG mode is enabled or not, enabling / disabling HTTP logs.
     * @param appId the application key.
     * @param appKey the application secret.
     * @param installationId the installation ID to use.
     * @param platform the platform string.
     * @return the HTTP client.
     */
    private static OkHttpClient createHttpClient(final boolean debugMode, final String appId, final String appKey,
                                                 final String installationId, final String platform) {
        // Requests may wait up to 60 s to connect and 60 s to read before failing into onFailure
        // with -1.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        // Injects the End identification headers into every request.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Every request carries the app ID, key, installation ID and platform string as
                // headers; the platform replaces User-Agent.
                Request original = chain.request().newBuilder().addHeader("X-End-App-Id", appId)
                        .addHeader("X-End-Key", appKey)
                        .addHeader("X-End-Installation-Id", installationId)
                        .addHeader("User-Agent", platform)
                        .build();
                // Non-POST requests, such as the GET for prices, pass through with only the
                // headers added.
                Request.Builder original2 = original.newBuilder();

                // Encrypts the body.
                if (original.method().equalsIgnoreCase("POST")) {
                    // POST bodies are replaced by their encoded form, keeping the original content
                    // type.
                    original2 = original.newBuilder()
                            .method(original.method(), wrapBody(original.body()));
                }
                return chain.proceed(original2.build());
            }

            /**
             * Wraps the body, encrypting its content on-the-fly.
             *
             * @param body the body to encrypt on-the-fly when it is written to the network.
             * @return the wrapped body object.
             */
            private RequestBody wrapBody(final RequestBody body) {
                // Content length is not overridden, so the encoded body is sent with unknown
                // length.
                return new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public void writeTo(BufferedSink bufferedSink) throws IOException {
                        // The whole original body is buffered first because encoding needs the
                        // complete text.
                        final Buffer buffer = new Buffer();
                        // Get the body's content into a buffer immediately.
                        body.writeTo(buffer);
                        // Assumes the body is UTF-8 text; binary bodies would not survive the
                        // round trip.
                        final String clear = buffer.readUtf8();
                        final String encoded = HashUtils.encode(clear);

                        // Write the encoded version to the Sink then.
                        bufferedSink.write(encoded.getBytes("UTF-8"));

                        // Closes the network sink after writing; the body must therefore be
                        // written exactly once.
                        buffer.close();
                        bufferedSink.close();

                        // Logs the clear version and checks that decoding gives it back.
                        if (debugMode && EndManager.getInstance().isDataLoaded()) {
                            // Logs the unencoded body, and only in debug mode when EndManager
                            // reports its data as loaded.
                            Log.d("StorePricesManagerUtils", "Clear: " + clear);
                            // Decodes the encoded output back to compare with the original,
                            // logging the outcome.
                            if (!clear.equals(HashUtils.decode(encoded))) {
                                Log.e("StorePricesManagerUtils", "Crypt failed");
                            } else {
                                Log.d("StorePricesManagerUtils", "Crypt succeeded");
                            }
                        }
                    }
                };
            }
        });

        // Adds logs to the client when in Debug mode.
        if (debugMode && EndManager.getInstance().isDataLoaded()) {
            // Added after the header interceptor, so logs show the added headers and encoded
            // bodies.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(loggingInterceptor);
        }

        return client.build();
    }

    // endregion
}
