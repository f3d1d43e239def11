/*
 * Builds the Retrofit instance for the ad server, using Gson for bodies and an OkHttp client whose
 * interceptor adds four identifying headers to every request. Connect and read timeouts are both
 * 60 seconds. Full body logging is added only when debug is requested and EndManager reports its
 * data as loaded.
 */
package com.belberio.android.sdk.end.djitads;

import com.belberio.android.sdk.end.EndManager;

import java.util.concurrent.TimeUnit;

final class EndApiFactory {

    static retrofit2.Retrofit createService(String baseUrl, boolean isDebug, final String endAppId, final String endKey, final String installationId, final String userAgent) {
        return new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createHttpClient(isDebug, endAppId, endKey, installationId, userAgent))
                .build();
    }

    private static okhttp3.OkHttpClient createHttpClient(boolean isDebug, final String endAppId, final String endKey, final String installationId, final String userAgent) {
        // Define the interceptor, add authentication headers
        final okhttp3.Interceptor interceptor = new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
                // header() replaces any value already set for that name rather than appending, so
                // each request carries one value per header name.
                return chain.proceed(chain.request().newBuilder()
                        .header("X-End-App-Id", endAppId)
                        .header("X-End-Key", endKey)
                        .header("X-End-Installation-Id", installationId)
                        .header("User-Agent", userAgent)
                        .build());
            }
        };

        // Define basic configuration
        final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        // The header interceptor is added before the logger, so the logger sees the request after
        // these headers are set.
        builder.addInterceptor(interceptor);

        // Add the body logger only in debug mode
        if (isDebug && EndManager.getInstance().isDataLoaded()) {
            okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
            // The BODY level logs headers and bodies of both requests and responses, and that
            // includes the key headers set above.
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        return builder.build();
    }
}
