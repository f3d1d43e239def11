/*
 * Base Gson model for search hits, mapping the JSON "id" and "score" fields; the score is kept as
 * a string and never parsed.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.model;

import com.google.gson.annotations.SerializedName;

public class SearchResult {

    @SerializedName("id")
    private String id;
    @SerializedName("score")
    private String score;

    public String getId() {
        return id;
    }

    public String getScore() {
        return score;
    }

}
