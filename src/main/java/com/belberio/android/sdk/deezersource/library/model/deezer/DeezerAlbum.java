/*
 * Maps an album from the Deezer JSON API with Gson, naming each field explicitly, and exposes it
 * through the Album interface. getCover turns the stored cover URL into a sized request.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.belberio.android.sdk.deezersource.library.model.deezer.collection.DeezerCharts;
import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Album;

public class DeezerAlbum extends DeezerItem implements Album {

    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mName;
    @SerializedName("artist")
    private DeezerArtist mArtist;
    @SerializedName("cover")
    private String mCover;
    @SerializedName("nb_tracks")
    private int mNbTracks;
    @SerializedName("tracks")
    private DeezerCharts mTracks;

    public String getId() {
        return mId;
    }

    @Override
    public String getAlbumName() {
        return mName;
    }

    @Override
    public String getAlbumArtist() {
        // An album without an embedded artist object yields a null artist name.
        return mArtist != null ? mArtist.getArtistName() : null;
    }

    @Override
    public int getAlbumNbTrack() {
        return mNbTracks;
    }

    @Override
    public String getCover(int width, int height) {
        String cover;

        // Passing 0 for both sides returns the stored URL with no size parameter.
        if (width == 0 && height == 0) {
            cover = mCover;
        } else {
            // Larger requested side, capped at 700
            int minSize = Math.max(width, height);
            minSize = Math.min(minSize, 700);
            // The size is half the capped side, using integer division: 500x300 gives size=250,
            // and 1000x1000 is capped to 700 and gives size=350.
            cover = mCover + "?size=" + minSize/2;
        }

        return cover;

    }

    @Override
    public String getDataId() {
        return mId;
    }

    @Override
    public int getDataType() {
        // This type code is paired with getDataId, for example in CoverArtDao's lookup by data
        // type and data id.
        return 202;
    }
}
