// Stand-in for the End events server (event batch uploads), run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.end.events;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the End events server (system property end.events.url), for one application, on
 * 127.0.0.1: POST /track/ takes a batch of an installation's events, sent as wrapped Base64 of
 * the JSON {version, app_id, installation_id, stats}, keeps its events and asks for more. A batch
 * of another application, or without installation or events, is refused.
 */
public final class LocalEventServer extends LocalServer {

    private final String appKey;
    private final List<JsonObject> events = new ArrayList<>();

    public LocalEventServer(String appKey) throws IOException {
        this.appKey = appKey;
    }

    /**
     * @return the events received so far, each with the installation that sent it
     */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (!request.segment(0).equals("track")) {
            request.status(404);
            return;
        }
        JsonObject batch;
        try {
            String json = new String(Base64.getMimeDecoder().decode(request.body), StandardCharsets.UTF_8);
            batch = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            request.json(400, new JsonObject());
            return;
        }
        JsonElement installation = batch.get("installation_id");
        if (!"POST".equals(request.method) || !batch.has("app_id") || !appKey.equals(batch.get("app_id").getAsString())) {
            request.json(403, new JsonObject());
        } else if (installation == null || installation.getAsString().isEmpty() || !batch.has("stats")) {
            request.json(400, new JsonObject());
        } else {
            for (JsonElement event : batch.getAsJsonArray("stats")) {
                JsonObject stored = event.getAsJsonObject();
                stored.add("installation_id", installation);
                events.add(stored);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("send_events", true);
            request.json(200, answer);
        }
    }
}
