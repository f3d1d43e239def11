/*
 * One placement name with the advertisers tried for it in list order, read from the server and
 * stored as JSON by MediationStorageImpl.
 */
package com.belberio.android.sdk.end.mediation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A placement group.
 */
final class PlacementGroup {

    @SerializedName("placement")
    private String placement;
    @SerializedName("advertisers")
    private List<Advertiser> advertisers;

    public String getPlacement() {
        return placement;
    }

    public List<Advertiser> getAdvertisers() {
        return advertisers;
    }

}
