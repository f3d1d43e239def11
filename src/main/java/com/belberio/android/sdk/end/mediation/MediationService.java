package com.belberio.android.sdk.end.mediation;

import retrofit2.http.Path;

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
    @retrofit2.http.GET("/{endVersion}/ad_mediation/")
    retrofit2.Call<MediationResponse> getMediation(@Path("endVersion") String version);
}
