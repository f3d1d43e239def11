package com.belberio.android.sdk.mailing;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiFactory {

    /**
     * isDev only chooses the host, and the system property mailing.url replaces both; the
     * converter and HTTP client are the same for both.
     */
    static Retrofit create(boolean isDev) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("mailing.url", isDev ? "https://dev.newsletter-api.example" : "https://newsletter-api.example"))
                // Gson converter for the request bodies
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
    }

    /**
     * Both builder settings use 60 seconds.
     */
    private static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
