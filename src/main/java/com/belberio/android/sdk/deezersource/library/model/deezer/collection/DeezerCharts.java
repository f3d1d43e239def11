package com.belberio.android.sdk.deezersource.library.model.deezer.collection;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerAlbum;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerArtist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerError;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerPlaylist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.google.gson.annotations.SerializedName;

/**
 * The charts of a genre: one list each of tracks, artists, albums and playlists.
 */
public class DeezerCharts {

    @SerializedName("tracks")
    private DeezerCollection<DeezerTrack> mTracks;
    @SerializedName("artists")
    private DeezerCollection<DeezerArtist> mArtists;
    @SerializedName("albums")
    private DeezerCollection<DeezerAlbum> mAlbums;
    @SerializedName("playlists")
    private DeezerCollection<DeezerPlaylist> mPlaylists;
    @SerializedName("error")
    private DeezerError mError;

    public DeezerCollection<DeezerTrack> getTracks() {
        return mTracks;
    }

    public DeezerCollection<DeezerArtist> getArtists() {
        return mArtists;
    }

    public DeezerCollection<DeezerAlbum> getAlbums() {
        return mAlbums;
    }

    public DeezerCollection<DeezerPlaylist> getPlaylists() {
        return mPlaylists;
    }

    public DeezerError getError() {
        return mError;
    }
}
