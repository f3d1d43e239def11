/*
 * Builds an album entry for the local media source from a cursor row and exposes it through the
 * Album interface, with data type 102 and an album-art content URI as its cover. readFromCursor
 * must run before the getters, since it fills every field they return.
 */
package com.belberio.android.sdk.multisourcelib.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisourcelib.MediaItem;
import com.belberio.android.sdk.multisourcelib.cache.TrackSearchUtils;
import com.sdk.android.djit.datamodels.Album;

/**
 * Class wrapping information about an album.
 */
public class AlbumItem extends MediaItem implements Album {
    protected String albumName;
    protected String albumArtist;

    protected String coverUrl;

    public AlbumItem() {
        sourceId = 0;
    }

    @Override
    public void readFromCursor(Cursor cursor, boolean isExternalStorage) {
        id = cursor.getLong(0);
        albumName = TrackSearchUtils.sortKeyOrDefault(cursor.getString(1), "Unknown album");
        String albumArtUri = (isExternalStorage ? "content://media/external/audio/albumart/" : "content://media/internal/audio/albumart/");
        coverUrl = albumArtUri + id;
        albumArtist = cursor.getString(2);
        name = cursor.getString(3);
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 102;
    }

    @Override
    public String getCover(int height, int width) {
        return coverUrl;
    }

    @Override
    public String getAlbumName() {
        return albumName;
    }

    @Override
    public String getAlbumArtist() {
        return albumArtist;
    }

    @Override
    public int getAlbumNbTrack() {
        return order;
    }

}
