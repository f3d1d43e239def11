package com.belberio.android.sdk.end.events;

/**
 * API to communicate with event track service.
 */
interface EventTrackService {

    /**
     * The relative path is resolved against the base URL; the request body is sent as JSON and
     * then Base64-encoded by the client interceptor.
     */
    @h.b.o(a = "track/")
    h.b_2<EventsResponse> trackEvents(@h.b.a_2 TrackRequest trackRequest);
}
