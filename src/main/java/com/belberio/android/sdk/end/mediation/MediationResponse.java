/*
 * Gson body of the mediation endpoint: placement groups, user and position, any of them null when
 * absent from the JSON.
 */
package com.belberio.android.sdk.end.mediation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mediation response.
 */
final class MediationResponse {

    @SerializedName("placements")
    private List<PlacementGroup> placements;
    @SerializedName("user")
    private User user;
    @SerializedName("position")
    private Position position;

    public List<PlacementGroup> getPlacements() {
        return placements;
    }

    public User getUser() {
        return user;
    }

    public Position getPosition() {
        return position;
    }

}
