package com.belberio.android.sdk.end.events;

/**
 * API to communicate with event track service.
 */
interface EventTrackService {

    /**
     * The relative path is resolved against the base URL; the request body is sent as JSON and
     * then Base64-encoded by the client interceptor.
     */
    @retrofit2.http.POST("track/")
    retrofit2.Call<EventsResponse> trackEvents(@retrofit2.http.Body TrackRequest trackRequest);
}
