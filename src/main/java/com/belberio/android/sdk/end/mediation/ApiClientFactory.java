package com.belberio.android.sdk.end.mediation;

import g.ab;
import g.t;
import g.w;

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
    static h.m createRetrofit(String baseUrl,
                              boolean debugLog,
                              String apiKey,
                              String appId,
                              String initId,
                              String userAgent) {
        // Base URL, converter factory and the client with identity headers.
        return new h.m.a_2()
                .a(baseUrl)
                .a(h.a.a.a_2.a())
                .a(createHttpClient(debugLog, apiKey, appId, initId, userAgent))
                .a();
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
    private static w createHttpClient(final boolean debugLog,
                                      final String apiKey,
                                      final String appId,
                                      final String initId,
                                      final String userAgent) {
        // Sixty-second timeouts on the two configured stages.
        final w.a_2 httpClient = new w.a_2()
                .a(60, TimeUnit.SECONDS)
                .b(60, TimeUnit.SECONDS);
        httpClient.a(new t() {

            @Override
            public ab a(t.a_2 chain) {
                // Every request carries the three identity headers and replaces the User-Agent
                // with the platform string.
                return chain.a(chain.a().e()
                                .b("X-End-App-Id", apiKey)
                                .b("X-End-Key", appId)
                                .b("X-End-Installation-Id", initId)
                                .b("User-Agent", userAgent)
                                .a()
                );
            }
        });
        // Full body logging only in debug mode and once EndManager data is loaded.
        if (debugLog && EndManager.getInstance().isDataLoaded()) {
            final g.b.a_2 logging = new g.b.a_2();
            logging.a(g.b.a_2.a_3.BODY);
            httpClient.a(logging);
        }
        return httpClient.a();
    }

}
