package com.belberio.android.sdk.end.djitads;

import com.belberio.android.sdk.end.EndManager;

import java.util.concurrent.TimeUnit;

final class EndApiFactory {

    /**
     * Every request carries the app id, key, installation id and user agent headers added by the
     * interceptor.
     */
    static h.m createService(String baseUrl, boolean isDebug, final String endAppId, final String endKey, final String installationId, final String userAgent) {
        return new h.m.a_2()
                .a(baseUrl)
                .a(h.a.a.a_2.a())
                .a(createHttpClient(isDebug, endAppId, endKey, installationId, userAgent))
                .a();
    }

    private static g.w createHttpClient(boolean isDebug, final String endAppId, final String endKey, final String installationId, final String userAgent) {
        // Define the interceptor, add authentication headers
        final g.t interceptor = new g.t() {
            @Override
            public g.ab a(g.t.a_2 chain) {
                return chain.a(chain.a().e()
                        .b("X-End-App-Id", endAppId)
                        .b("X-End-Key", endKey)
                        .b("X-End-Installation-Id", installationId)
                        .b("User-Agent", userAgent)
                        .a());
            }
        };

        // Define basic configuration
        final g.w.a_2 builder = new g.w.a_2()
                .a(60, TimeUnit.SECONDS)
                .b(60, TimeUnit.SECONDS);

        builder.a(interceptor);

        // Add the body logger only in debug mode
        if (isDebug && EndManager.getInstance().isDataLoaded()) {
            g.b.a_2 logging = new g.b.a_2();
            logging.a(g.b.a_2.a_3.BODY);
            builder.a(logging);
        }

        return builder.a();
    }
}
