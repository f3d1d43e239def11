package com.sdk.android.djit.datamodels;

public interface Album extends Data {

    String getAlbumName();

    String getAlbumArtist();

    int getAlbumNbTrack();
}
