/*
 * Gson fills key from the JSON "key" field; getKey() reads it.
 */
package com.fensalia.miix.ahangmp3.promocode.api.model;

import com.google.gson.annotations.SerializedName;

public class PromoCodeResponse {

    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}
