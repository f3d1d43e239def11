package com.belberio.android.sdk.end.djitads;

import java.util.List;

interface AdApi {

    /**
     * Retrieves all ads info related to a particular placement ID.
     *
     * @param placementIds Requested placement IDs.
     * @return Returns the information used to display the corresponding Ads.
     */
    @h.b.f_2(a = "/v1/ad/list")
    h.b_2<AdsResponse> fetchAdList(@h.b.t(a = "placements") List<String> placementIds);
}
