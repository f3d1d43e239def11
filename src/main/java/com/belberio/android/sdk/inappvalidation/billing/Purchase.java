package com.belberio.android.sdk.inappvalidation.billing;

import com.belberio.android.sdk.inappvalidation.model.InAppPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reports, read from its signed JSON.
 */
public class Purchase implements InAppPurchase {

    private final String type;
    private final String sku;
    private final String token;
    private final String developerPayload;

    Purchase(String type, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.type = type;
        sku = o.optString("productId");
        token = o.optString("purchaseToken", o.optString("token"));
        developerPayload = o.optString("developerPayload");
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * One purchase per store token.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && token.equals(((Purchase) o).token);
    }

    @Override
    public int hashCode() {
        return token.hashCode();
    }
}
