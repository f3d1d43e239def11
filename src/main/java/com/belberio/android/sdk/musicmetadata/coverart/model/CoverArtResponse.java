/*
 * Gson model of a cover-art response, mapping the JSON "images" array to CoverImage objects; the
 * list stays null when that key is absent.
 */
package com.belberio.android.sdk.musicmetadata.coverart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoverArtResponse {

    @SerializedName("images")
    private List<CoverImage> images;

    public List<CoverImage> getImages() {
        return images;
    }
}
