/*
 * Maps an artist from the JSON API with Gson and exposes it through the Artist interface. getCover
 * sizes the picture URL in the same way as DeezerAlbum.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Artist;

public class DeezerArtist extends DeezerItem implements Artist {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("nb_album")
    private int mNbAlbum;

    public String getId() {
        return mId;
    }

    @Override
    public String getArtistName() {
        return mName;
    }

    @Override
    public int getArtistNbTrack() {
        // No track count is mapped for artists, so the result is always 0.
        return 0;
    }

    @Override
    public String getCover(int width, int height) {
        String cover;

        if (width == 0 && height == 0) {
            cover = mPicture;
        } else {
            // Larger requested side, capped at 700
            int minSize = Math.max(width, height);
            minSize = Math.min(minSize, 700);
            // With 800x0 the larger side is 800, capped to 700, which gives size=350; a 0x0
            // request returns the bare picture URL.
            cover = mPicture + "?size=" + minSize/2;
        }

        return cover;
    }

    @Override
    public String getDataId() {
        return mId;
    }

    @Override
    public int getDataType() {
        // This code identifies artist items, paired with getDataId.
        return 201;
    }
}
