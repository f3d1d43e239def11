/*
 * Gson model of an image's "thumbnails" object, holding the large and small thumbnail URLs that
 * CoverImage.getUrlForSize chooses between.
 */
package com.belberio.android.sdk.musicmetadata.coverart.model;

import com.google.gson.annotations.SerializedName;

public class CoverArtThumbnails {

    @SerializedName("large")
    private String large;
    @SerializedName("small")
    private String small;

    public String getLarge() {
        return large;
    }

    public String getSmall() {
        return small;
    }
}
