/*
 * Represents a local playlist read from a cursor, exposed through the Playlist interface with data
 * type 103 and no cover.
 */
package com.belberio.android.sdk.multisourcelib.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisourcelib.MediaItem;
import com.belberio.android.sdk.multisourcelib.cache.TrackSearchUtils;
import com.sdk.android.djit.datamodels.Playlist;

/**
 * Object class reprensenting a system playlist.
 */
public class PlaylistItem extends MediaItem implements Playlist {

    protected String playlistName;

    public PlaylistItem() {
        sourceId = 0;
    }

    @Override
    public void readFromCursor(Cursor cursor, boolean isExternalStorage) {
        id = cursor.getLong(0);
        playlistName = TrackSearchUtils.sortKeyOrDefault(cursor.getString(1), "Unknown playlist");
        name = playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 103;
    }

    @Override
    public String getCover(int height, int width) {
        return null;
    }

    @Override
    public String getPlaylistName() {
        return playlistName;
    }

    @Override
    public int getPlaylistNbTrack() {
        return order;
    }

}
