package com.belberio.android.sdk.end.djitads;

import java.util.List;

interface AdApi {

    /**
     * Retrieves all ads info related to a particular placement ID.
     *
     * @param placementIds Requested placement IDs.
     * @return Returns the information used to display the corresponding Ads.
     */
    @retrofit2.http.GET("/v1/ad/list")
    retrofit2.Call<AdsResponse> fetchAdList(@retrofit2.http.Query("placements") List<String> placementIds);
}
