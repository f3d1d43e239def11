/*
 * Gson wrapper that maps the response's "data" object onto a Relationship.
 */
package com.belberio.android.sdk.rewardedactions.library.instagram.model;

import com.google.gson.annotations.SerializedName;

public class RelationshipResponse {

    @SerializedName("data")
    private Relationship data;

    public Relationship getData() {
        return data;
    }
}
