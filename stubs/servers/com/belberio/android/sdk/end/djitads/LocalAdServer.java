// Stand-in for the ad server of the own interstitials (ad list and media), run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.end.djitads;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad server of the own interstitials (system property end.ads.url), for one
 * application, on 127.0.0.1: GET /v1/ad/list?placements=... fills each requested placement that
 * has a campaign, with the campaign's picture as both orientations, and GET /media/{uuid} serves
 * the picture. A placement with no campaign is left unfilled.
 */
public final class LocalAdServer {

    private static final class Campaign {
        final String uuid = UUID.randomUUID().toString();
        final byte[] picture;
        final String mimeType;
        final int kind;
        final String clickUrl;

        Campaign(byte[] picture, String mimeType, int kind, String clickUrl) {
            this.picture = picture;
            this.mimeType = mimeType;
            this.kind = kind;
            this.clickUrl = clickUrl;
        }
    }

    private final String appKey;
    private final String appSecret;
    private final HttpServer server;
    private final Map<String, Campaign> campaigns = new ConcurrentHashMap<>();

    public LocalAdServer(String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/ad/list", this::list);
        server.createContext("/media/", this::media);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs a picture campaign on the placement; a click opens the URL (kind 3) or installs the app
     * it names (kind 0).
     */
    public void addPictureCampaign(String placementId, byte[] picture, String mimeType, int kind, String clickUrl) {
        campaigns.put(placementId, new Campaign(picture, mimeType, kind, clickUrl));
    }

    private void list(HttpExchange exchange) throws IOException {
        try {
            if (!appKey.equals(exchange.getRequestHeaders().getFirst("X-End-App-Id"))
                    || !appSecret.equals(exchange.getRequestHeaders().getFirst("X-End-Key"))) {
                send(exchange, 401, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonArray ads = new JsonArray();
            String query = exchange.getRequestURI().getRawQuery();
            for (String parameter : query == null ? new String[0] : query.split("&")) {
                if (!parameter.startsWith("placements=")) {
                    continue;
                }
                String placementId = URLDecoder.decode(parameter.substring("placements=".length()), "UTF-8");
                Campaign campaign = campaigns.get(placementId);
                if (campaign != null) {
                    JsonObject ad = new JsonObject();
                    ad.addProperty("placement_id", placementId);
                    ad.addProperty("kind", campaign.kind);
                    ad.addProperty("url", campaign.clickUrl);
                    ad.add("portrait", metaData(campaign));
                    ad.add("landscape", metaData(campaign));
                    ads.add(ad);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("ads", ads);
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject metaData(Campaign campaign) {
        JsonObject meta = new JsonObject();
        meta.addProperty("uuid", campaign.uuid);
        meta.addProperty("url", url() + "media/" + campaign.uuid);
        meta.addProperty("is_fullscreen", true);
        meta.addProperty("type", "image");
        meta.addProperty("mime_type", campaign.mimeType);
        meta.addProperty("size", campaign.picture.length);
        meta.addProperty("bg_color", "#000000");
        JsonObject gravity = new JsonObject();
        gravity.addProperty("horizontal", "R");
        gravity.addProperty("vertical", "T");
        meta.add("skip_gravity", gravity);
        meta.addProperty("is_skippable", true);
        meta.addProperty("skip_timer", 0);
        meta.addProperty("is_muted", false);
        return meta;
    }

    private void media(HttpExchange exchange) throws IOException {
        try {
            String uuid = exchange.getRequestURI().getPath().substring("/media/".length());
            for (Campaign campaign : campaigns.values()) {
                if (campaign.uuid.equals(uuid)) {
                    send(exchange, 200, campaign.mimeType, campaign.picture);
                    return;
                }
            }
            send(exchange, 404, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
