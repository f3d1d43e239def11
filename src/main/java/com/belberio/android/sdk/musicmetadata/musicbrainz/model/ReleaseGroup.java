/*
 * Release-group search hit: the inherited id and score plus the JSON "releases" list of Release
 * objects.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReleaseGroup extends SearchResult {

    @SerializedName("releases")
    private List<Release> releases;

    public List<Release> getReleases() {
        return releases;
    }

}
