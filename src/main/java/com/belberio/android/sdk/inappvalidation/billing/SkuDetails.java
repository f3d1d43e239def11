package com.belberio.android.sdk.inappvalidation.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it, with its localized price.
 */
public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
