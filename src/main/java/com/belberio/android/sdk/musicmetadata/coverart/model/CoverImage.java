/*
 * Gson model of one cover image, pairing the full image URL with its thumbnails so a caller can
 * ask for a URL that suits a display size.
 */
package com.belberio.android.sdk.musicmetadata.coverart.model;

import com.google.gson.annotations.SerializedName;

public class CoverImage {

    @SerializedName("image")
    private String imageUrl;
    @SerializedName("thumbnails")
    private CoverArtThumbnails thumbnails;

    /**
     * Picks by the larger of width and height: 251 to 500 prefers the large thumbnail, 500 or less
     * down to 250 and below prefers small, and anything above 500 keeps the full image. For
     * 300x200 the max is 300, so large is used if set; a missing thumbnail falls back to the full
     * URL.
     */
    public String getUrlForSize(int width, int height) {
        int maxDimension = Math.max(width, height);
        String url = imageUrl;

        if (maxDimension <= 500 && thumbnails != null) {
            if (maxDimension > 250 && thumbnails.getLarge() != null) {
                url = thumbnails.getLarge();
            } else if (maxDimension <= 250 && thumbnails.getSmall() != null) {
                url = thumbnails.getSmall();
            }
        }

        return url;
    }
}
