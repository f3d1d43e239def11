// Stand-in for the app backend's music-source availabilities, run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.multisourcelib;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app backend's GET /v1/music/source/availabilities (system property
 * renvoza.sources.url = {@link #url()}), on 127.0.0.1: it answers, for each music source id the
 * test set, whether the app may offer that source.
 */
public final class LocalSourceAvailabilityServer extends LocalServer {

    private final Map<Integer, Boolean> availabilities = new TreeMap<>();

    public LocalSourceAvailabilityServer() throws IOException {
    }

    public synchronized void setAvailable(int sourceId, boolean available) {
        availabilities.put(sourceId, available);
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (!request.method.equals("GET") || !String.join("/", request.path).equals("v1/music/source/availabilities")) {
            request.status(404);
            return;
        }
        JsonObject answer = new JsonObject();
        for (Map.Entry<Integer, Boolean> entry : availabilities.entrySet()) {
            answer.addProperty(String.valueOf(entry.getKey()), entry.getValue());
        }
        request.json(200, answer);
    }
}
