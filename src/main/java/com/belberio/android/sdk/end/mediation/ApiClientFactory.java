package com.belberio.android.sdk.end.mediation;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.belberio.android.sdk.end.EndManager;

import java.util.concurrent.TimeUnit;

/**
 * An helper class to create HTTP clients used by this module.
 */
final class ApiClientFactory {

    /**
     * @param baseUrl     The url of the server.
     * @param debugLog    True if logging is allowed. False otherwise.
     * @param apiKey      Sent as the X-End-App-Id header.
     * @param appId       Sent as the X-End-Key header.
     * @param initId      Sent as the X-End-Installation-Id header.
     * @param userAgent   The user agent used to identify.
     * @return A new REST adapter.
     */
    static retrofit2.Retrofit createRetrofit(String baseUrl,
                              boolean debugLog,
                              String apiKey,
                              String appId,
                              String initId,
                              String userAgent) {
        // Base URL, converter factory and the client with identity headers.
        return new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createHttpClient(debugLog, apiKey, appId, initId, userAgent))
                .build();
    }

    /**
     * Creates the HTTP client used for remote communication with the server.
     *
     * @param debugLog  True if logging is allowed. False otherwise.
     * @param apiKey    Sent as the X-End-App-Id header.
     * @param appId     Sent as the X-End-Key header.
     * @param initId    Sent as the X-End-Installation-Id header.
     * @param userAgent The user agent used to identify.
     * @return A new HTTP client.
     */
    private static OkHttpClient createHttpClient(final boolean debugLog,
                                      final String apiKey,
                                      final String appId,
                                      final String initId,
                                      final String userAgent) {
        // Sixty-second timeouts on the two configured stages.
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                // Every request carries the three identity headers and replaces the User-Agent
                // with the platform string.
                return chain.proceed(chain.request().newBuilder()
                                .header("X-End-App-Id", apiKey)
                                .header("X-End-Key", appId)
                                .header("X-End-Installation-Id", initId)
                                .header("User-Agent", userAgent)
                                .build()
                );
            }
        });
        // Full body logging only in debug mode and once EndManager data is loaded.
        if (debugLog && EndManager.getInstance().isDataLoaded()) {
            final okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
        }
        return httpClient.build();
    }

}
