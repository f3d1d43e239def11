/*
 * Position from the mediation response, keeping the lat_long string as received.
 */
package com.belberio.android.sdk.end.mediation;

import com.google.gson.annotations.SerializedName;

/**
 * A position.
 */
public class Position {

    @SerializedName("lat_long")
    private String latLong;

    public String getLatLong() {
        return latLong;
    }
}
