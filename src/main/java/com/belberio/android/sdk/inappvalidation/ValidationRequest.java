/*
 * Gson body of the validation POST, serialized under the snake_case names given by the annotations
 * and then encoded by the ApiFactory interceptor.
 */
package com.belberio.android.sdk.inappvalidation;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Json model for request
 */
class ValidationRequest {

    @SerializedName("token")
    private final String token;
    @SerializedName("type")
    private final String type;
    @SerializedName("sku")
    private final String sku;
    @SerializedName("source")
    private final String source;
    @SerializedName("source_id")
    private final String sourceId;
    @SerializedName("hook_data")
    private final JsonObject hookData;

    /**
     * Parameters come in sku, token, type order, unlike the fields, so callers must follow this
     * order.
     */
    ValidationRequest(String sku, String token, String type, String source, String sourceId, JsonObject hookData) {
        this.token = token;
        this.type = type;
        this.sku = sku;
        this.source = source;
        this.sourceId = sourceId;
        this.hookData = hookData;
    }
}
