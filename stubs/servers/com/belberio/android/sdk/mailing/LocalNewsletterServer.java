// Stand-in for the newsletter API (subscriptions), run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.mailing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the newsletter API (system property mailing.url), on 127.0.0.1: POST /v1/users
 * subscribes an e-mail address to "nl-" newsletters. An address already subscribed gets 409, a
 * request with a malformed address or no newsletter gets 422.
 */
public final class LocalNewsletterServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;
    private final Map<String, JsonObject> subscribers = new ConcurrentHashMap<>();

    public LocalNewsletterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/users", this::users);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @return the subscription request of the address, or null
     */
    public JsonObject subscriber(String email) {
        return subscribers.get(email);
    }

    private void users(HttpExchange exchange) throws IOException {
        try {
            JsonObject request = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
            String email = request.get("email").getAsString();
            boolean valid = EMAIL.matcher(email).matches() && request.has("subscriptions")
                    && request.getAsJsonArray("subscriptions").size() > 0;
            if (valid) {
                for (JsonElement subscription : request.getAsJsonArray("subscriptions")) {
                    valid &= subscription.getAsString().startsWith("nl-");
                }
            }
            int status = !valid ? 422 : subscribers.putIfAbsent(email, request) != null ? 409 : 201;
            exchange.sendResponseHeaders(status, -1);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(422, -1);
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
