/*
 * Maps a playlist from the JSON API for the Playlist interface. The track count comes from the
 * embedded tracks total when it is present, and the cover URL is sized without halving.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.belberio.android.sdk.deezersource.library.model.deezer.collection.DeezerCharts;
import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Playlist;

public class DeezerPlaylist extends DeezerItem implements Playlist {

    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mName;
    @SerializedName("nb_tracks")
    private int mNbTracks;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("tracks")
    private DeezerCharts mTracks;

    public String getId() {
        return mId;
    }

    @Override
    public String getPlaylistName() {
        return mName;
    }

    @Override
    public int getPlaylistNbTrack() {
        // -1 marks "no embedded total found" for the fallback below.
        int nbTracks = -1;

        if(mTracks != null && mTracks.getTracks() != null) {
            // An embedded total is preferred over nb_tracks: with tracks.total 42 and nb_tracks
            // 40, the result is 42.
            nbTracks = mTracks.getTracks().getTotal();
        }

        // A missing tracks object, or an embedded total of exactly -1, falls back to nb_tracks.
        return nbTracks == -1 ? mNbTracks : nbTracks;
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
            // Unlike albums and artists, the capped side is used whole: 500x300 gives size=500,
            // and 1000x200 gives size=700.
            cover = mPicture + "?size=" + minSize;
        }

        return cover;
    }

    @Override
    public String getDataId() {
        return mId ;
    }

    @Override
    public int getDataType() {
        return 203;
    }
}
