/*
 * Builds the Retrofit instance used for in-app validation calls, with Gson conversion and an
 * OkHttp client whose interceptor stamps each request with app id, key, installation id and user
 * agent headers. POST bodies are swapped for a body that writes the HashUtils.encode form of the
 * original UTF-8 text. When EndManager data is loaded, the encoding is checked by decoding it
 * back. In debug builds with loaded data, a body-level logging interceptor is added after the
 * header interceptor, so it logs the already encoded request.
 */
package com.belberio.android.sdk.inappvalidation;

import android.util.Log;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.HashUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;

/**
 * Builds and configures http client and the API.
 */
class ApiFactory {

    /**
     * Creates and configures the API used to send requests to the server.
     */
    static Retrofit createApi(String baseUrl, boolean isDebug, String apiKey, String apiSecret, String userId, String userAgent) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createClient(isDebug, apiKey, apiSecret, userId, userAgent))
                .build();
    }

    /**
     * Creates an {@link OkHttpClient} instance with logging configuration if the app was built in debug mode and loads needed interceptors.
     */
    private static OkHttpClient createClient(final boolean isDebug, final String apiKey, final String apiSecret, final String userId, final String userAgent) {
        // set the timeouts
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS);

        // add headers
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(final Interceptor.Chain chain) throws IOException {
                // header replaces any existing value with the same name rather than adding a
                // second one.
                Request request = chain.request().newBuilder()
                        .header("X-End-App-Id", apiKey)
                        .header("X-End-Key", apiSecret)
                        .header("X-End-Installation-Id", userId)
                        .header("User-Agent", userAgent)
                        .build();

                Request.Builder builder = request.newBuilder();

                // encrypt the body of POST requests
                if (request.method().equalsIgnoreCase("POST")) {
                    final RequestBody requestBody = encrypt(request.body());
                    builder = request.newBuilder().method(request.method(), requestBody);
                }

                request = builder.build();

                return chain.proceed(request);
            }

            private RequestBody encrypt(final RequestBody requestBody) {
                // contentLength is not overridden, so its default of -1 leaves the length unknown
                // until the encoded text is written.
                return new RequestBody() {

                    @Override
                    public MediaType contentType() {
                        return requestBody.contentType();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        final Buffer buffer = new Buffer();
                        // The original body is buffered in full first, because the encoding works
                        // on the whole text rather than on a stream.
                        requestBody.writeTo(buffer);

                        final String clear = buffer.readUtf8();
                        final String crypt = HashUtils.encode(clear);
                        sink.write(crypt.getBytes("UTF-8"));

                        buffer.close();
                        sink.close();

                        // The round-trip check runs only when EndManager reports its data loaded;
                        // a mismatch is logged, not thrown, so the request is still sent.
                        if (EndManager.getInstance().isDataLoaded()) {
                            Log.d("InAppValidatorUtils", "Clear: " + clear);
                            final String decrypt = HashUtils.decode(crypt);
                            if (!clear.equals(decrypt)) {
                                Log.e("InAppValidatorUtils", "Crypt failed");
                            } else {
                                Log.d("InAppValidatorUtils", "Crypt succeeded");
                            }
                        }
                    }
                };

            }
        });

        // configure log level if it is on debug
        if (isDebug && EndManager.getInstance().isDataLoaded()) {
            final okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        return builder.build();
    }

}
