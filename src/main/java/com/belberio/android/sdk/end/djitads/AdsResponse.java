package com.belberio.android.sdk.end.djitads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class represents a JSON stream served by this end point.
 */
final class AdsResponse {

    @SerializedName("ads")
    private List<FillAdResponse> ads;

    public List<FillAdResponse> getAds() {
        return ads;
    }
}
