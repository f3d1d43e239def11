package com.belberio.android.sdk.end.events;

import com.belberio.android.sdk.end.events.eventtypes.Event;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * HTTP model for a event tracking request.
 * <p>
 * Model is used by the {@link EventTrackService}.
 */
class TrackRequest {

    /**
     * The JSON keys are fixed by these annotations, so the Java field names can be renamed without
     * changing the wire format.
     */
    @SerializedName("version")
    private int version;

    @SerializedName("app_id")
    private final String appId;

    @SerializedName("installation_id")
    private final String installationId;

    /**
     * The list is stored as given, so changes the caller makes before serialization will show up
     * in the request.
     */
    @SerializedName("stats")
    private final List<Event> stats;

    /**
     * Create new request for tracking event.
     *
     * @param version        request version.
     * @param appId          app id.
     * @param installationId app installation id.
     * @param stats          events to track.
     */
    TrackRequest(int version, String appId, String installationId, List<Event> stats) {
        // The version is the only field that is not final.
        this.version = version;
        this.appId = appId;
        this.installationId = installationId;
        this.stats = stats;
    }
}
