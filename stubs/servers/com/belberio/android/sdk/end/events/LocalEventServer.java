// Stand-in for the End events server (event batch uploads), run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.end.events;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
public final class LocalEventServer {

    private final String appKey;
    private final HttpServer server;
    private final List<JsonObject> events = new ArrayList<>();

    public LocalEventServer(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/track/", this::track);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @return the events received so far, each with the installation that sent it
     */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private void track(HttpExchange exchange) throws IOException {
        try {
            JsonObject batch;
            try {
                String json = new String(Base64.getMimeDecoder().decode(read(exchange.getRequestBody())), StandardCharsets.UTF_8);
                batch = new JsonParser().parse(json).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "{}");
                return;
            }
            JsonElement installation = batch.get("installation_id");
            if (!"POST".equals(exchange.getRequestMethod()) || !batch.has("app_id") || !appKey.equals(batch.get("app_id").getAsString())) {
                send(exchange, 403, "{}");
            } else if (installation == null || installation.getAsString().isEmpty() || !batch.has("stats")) {
                send(exchange, 400, "{}");
            } else {
                synchronized (this) {
                    for (JsonElement event : batch.getAsJsonArray("stats")) {
                        JsonObject stored = event.getAsJsonObject();
                        stored.add("installation_id", installation);
                        events.add(stored);
                    }
                }
                send(exchange, 200, "{\"send_events\":true}");
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
