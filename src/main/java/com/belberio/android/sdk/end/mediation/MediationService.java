package com.belberio.android.sdk.end.mediation;

import h.b.s;

/**
 * The MediationService interfaces the communication with the server.
 */
interface MediationService {

    /**
     * Get the mediation.
     *
     * @param version The SDK version used.
     * @return A mediation response.
     */
    @h.b.f_2(a = "/{endVersion}/ad_mediation/")
    h.b_2<MediationResponse> getMediation(@s(a = "endVersion") String version);
}
