/*
 * Release-group search response: Gson maps the hyphenated JSON key "release-groups" to
 * ReleaseGroup objects, and MusicBrainzSearchRequests.searchReleaseGroup returns it.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model.search;

import com.belberio.android.sdk.musicmetadata.musicbrainz.model.ReleaseGroup;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReleaseGroupSearchResponse extends SearchResponse {

    @SerializedName("release-groups")
    private List<ReleaseGroup> releaseGroups;

    public List<ReleaseGroup> getReleaseGroups() {
        return releaseGroups;
    }
}
