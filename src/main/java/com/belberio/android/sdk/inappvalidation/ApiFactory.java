package com.belberio.android.sdk.inappvalidation;

import android.util.Log;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.HashUtils;

import g.aa;
import g.ab;
import g.t;
import g.u;
import g.w;
import g.z;

import h.m;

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
    static m createApi(String baseUrl, boolean isDebug, String apiKey, String apiSecret, String userId, String userAgent) {
        return new m.a_2()
                .a(baseUrl)
                .a(h.a.a.a_2.a())
                .a(createClient(isDebug, apiKey, apiSecret, userId, userAgent))
                .a();
    }

    /**
     * Creates an {@link w} instance with logging configuration if the app was built in debug mode and loads needed interceptors.
     */
    private static w createClient(final boolean isDebug, final String apiKey, final String apiSecret, final String userId, final String userAgent) {
        // set the timeouts
        final w.a_2 builder = new w.a_2().a(60L, TimeUnit.SECONDS).b(60L, TimeUnit.SECONDS);

        // add headers
        builder.a(new t() {
            @Override
            public ab a(final t.a_2 chain) throws IOException {
                z request = chain.a().e()
                        .b("X-End-App-Id", apiKey)
                        .b("X-End-Key", apiSecret)
                        .b("X-End-Installation-Id", userId)
                        .b("User-Agent", userAgent)
                        .a();

                z.a_2 builder = request.e();

                // encrypt the body of POST requests
                if (request.b().equalsIgnoreCase("POST")) {
                    final aa requestBody = encrypt(request.d());
                    builder = request.e().a(request.b(), requestBody);
                }

                request = builder.a();

                return chain.a(request);
            }

            private aa encrypt(final aa requestBody) {
                return new aa() {

                    @Override
                    public u a() {
                        return requestBody.a();
                    }

                    @Override
                    public void a(BufferedSink sink) throws IOException {
                        final Buffer buffer = new Buffer();
                        requestBody.a(buffer);

                        final String clear = buffer.readUtf8();
                        final String crypt = HashUtils.encode(clear);
                        sink.write(crypt.getBytes("UTF-8"));

                        buffer.close();
                        sink.close();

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
            final g.b.a_2 loggingInterceptor = new g.b.a_2();
            loggingInterceptor.a(g.b.a_2.a_3.BODY);
            builder.a(loggingInterceptor);
        }

        return builder.a();
    }

}
