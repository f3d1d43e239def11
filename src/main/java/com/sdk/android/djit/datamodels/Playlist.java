package com.sdk.android.djit.datamodels;

public interface Playlist extends Data {

    String getPlaylistName();

    int getPlaylistNbTrack();
}
