// Stand-in for the newsletter API (subscriptions), run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.mailing;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the newsletter API (system property mailing.url), on 127.0.0.1: POST /v1/users
 * subscribes an e-mail address to "nl-" newsletters. An address already subscribed gets 409, a
 * request with a malformed address or no newsletter gets 422.
 */
public final class LocalNewsletterServer extends LocalServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Map<String, JsonObject> subscribers = new ConcurrentHashMap<>();

    public LocalNewsletterServer() throws IOException {
    }

    /**
     * @return the subscription request of the address, or null
     */
    public JsonObject subscriber(String email) {
        return subscribers.get(email);
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (!request.segment(0).equals("v1") || !request.segment(1).equals("users")) {
            request.status(404);
            return;
        }
        try {
            JsonObject subscription = new JsonParser().parse(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            String email = subscription.get("email").getAsString();
            boolean valid = EMAIL.matcher(email).matches() && subscription.has("subscriptions")
                    && subscription.getAsJsonArray("subscriptions").size() > 0;
            if (valid) {
                for (JsonElement newsletter : subscription.getAsJsonArray("subscriptions")) {
                    valid &= newsletter.getAsString().startsWith("nl-");
                }
            }
            request.status(!valid ? 422 : subscribers.putIfAbsent(email, subscription) != null ? 409 : 201);
        } catch (RuntimeException e) {
            request.status(422);
        }
    }
}
