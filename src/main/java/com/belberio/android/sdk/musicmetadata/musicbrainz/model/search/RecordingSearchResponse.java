/*
 * Recording search response: Gson maps the JSON "recordings" array to Recording objects, and
 * MusicBrainzSearchRequests.searchTrack returns it.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model.search;

import com.belberio.android.sdk.musicmetadata.musicbrainz.model.Recording;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordingSearchResponse extends SearchResponse {

    @SerializedName("recordings")
    private List<Recording> recordings;

    public List<Recording> getRecordings() {
        return recordings;
    }
}
