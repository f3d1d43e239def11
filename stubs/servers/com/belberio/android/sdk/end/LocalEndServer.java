// Stand-in for the End server (installation updates, ad mediation, store prices, in-app validation), run on 127.0.0.1 by the tests.
package com.belberio.android.sdk.end;

import com.belberio.android.sdk.LocalServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the End server (EndManager's base URL, system property end.server.url), for one
 * application, on 127.0.0.1: it registers installations and keeps what their updates carry, and
 * answers the ad mediation, the store prices and the in-app validation from the configuration and
 * the purchase ledger it holds. Every call must carry the application's key and secret; all but
 * the update must come from a registered installation.
 */
public final class LocalEndServer extends LocalServer {

    private final String appKey;
    private final String appSecret;
    private final Map<String, JsonObject> installations = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> advertisersByPlacement = new ConcurrentHashMap<>();
    private final JsonArray storePrices = new JsonArray();
    /** Purchase token -> sku of every purchase the store really charged. */
    private final Map<String, String> ledger = new ConcurrentHashMap<>();

    public LocalEndServer(String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * @return the installation's last update, or null if the server never registered it
     */
    public JsonObject installation(String installationId) {
        return installations.get(installationId);
    }

    /**
     * Appends an advertiser to the placement's mediation chain.
     */
    public void addAdvertiser(String placement, String network, String advertiserPlacement, long timeoutMillis) {
        JsonObject advertiser = new JsonObject();
        advertiser.addProperty("ad_network", network);
        advertiser.addProperty("advertiser_placement", advertiserPlacement);
        advertiser.addProperty("timeout", timeoutMillis);
        advertisersByPlacement.computeIfAbsent(placement, p -> new JsonArray()).add(advertiser);
    }

    public synchronized void addStorePrice(String baseInAppKey, String promoInAppKey) {
        JsonObject price = new JsonObject();
        price.addProperty("base_in_app_key", baseInAppKey);
        price.addProperty("promo_in_app_key", promoInAppKey);
        storePrices.add(price);
    }

    /**
     * Records a purchase the store charged; only a test calls this.
     */
    public void recordPurchase(String token, String sku) {
        ledger.put(token, sku);
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (!appKey.equals(request.header("X-End-App-Id")) || !appSecret.equals(request.header("X-End-Key"))) {
            request.json(401, new JsonObject());
            return;
        }
        String route = request.method + " " + String.join("/", request.path);
        if (route.equals("POST 0.4/installation/update")) {
            request.json(200, update(readJson(request)));
            return;
        }
        if (!installations.containsKey(String.valueOf(request.header("X-End-Installation-Id")))) {
            request.json(403, new JsonObject());
            return;
        }
        switch (route) {
            case "GET 0.4/ad_mediation":
                request.json(200, mediation());
                break;
            case "GET 0.4/store_prices/list":
                JsonObject answer = new JsonObject();
                answer.add("store_prices", storePrices.deepCopy());
                request.json(200, answer);
                break;
            case "POST 0.4/in_app/validation":
                request.send(200, "application/json", encode(validate(readJson(request)).toString()).getBytes(StandardCharsets.UTF_8));
                break;
            default:
                request.json(404, new JsonObject());
        }
    }

    /**
     * An unknown or missing installation id gets a new one.
     */
    private JsonObject update(JsonObject body) {
        JsonElement id = body.get("installation_id");
        String installationId = id == null || id.isJsonNull() || !installations.containsKey(id.getAsString())
                ? UUID.randomUUID().toString() : id.getAsString();
        installations.put(installationId, body);
        JsonObject answer = new JsonObject();
        answer.addProperty("installation_id", installationId);
        answer.addProperty("server_ts", System.currentTimeMillis());
        return answer;
    }

    private JsonObject mediation() {
        JsonArray placements = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : advertisersByPlacement.entrySet()) {
            JsonObject placement = new JsonObject();
            placement.addProperty("placement", entry.getKey());
            placement.add("advertisers", entry.getValue().deepCopy());
            placements.add(placement);
        }
        JsonObject answer = new JsonObject();
        answer.add("placements", placements);
        return answer;
    }

    /**
     * Validated only when the ledger holds the token for the same sku.
     */
    private JsonObject validate(JsonObject request) {
        String token = request.get("token").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("validated", request.get("sku").getAsString().equals(ledger.get(token)));
        answer.addProperty("token", token);
        return answer;
    }

    private static JsonObject readJson(Request request) {
        return new JsonParser().parse(decode(new String(request.body, StandardCharsets.UTF_8))).getAsJsonObject();
    }

    /** The End body codec: Base64 of the UTF-8 text. */
    private static String decode(String body) {
        return new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8);
    }

    private static String encode(String clear) {
        return Base64.getEncoder().encodeToString(clear.getBytes(StandardCharsets.UTF_8));
    }
}
