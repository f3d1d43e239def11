/*
 * Recording search hit: the inherited id and score plus its JSON "releases", each a Release that
 * CoverArtFetcher can take.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recording extends SearchResult {

    @SerializedName("releases")
    private List<Release> releases;

    public List<Release> getReleases() {
        return releases;
    }

}
