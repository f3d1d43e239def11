/*
 * Holds one artist from the local media source, filled from a cursor row and exposed through the
 * Artist interface with data type 101. Unlike the album and track items, its cover is not built at
 * read time but looked up on first request from source 0 of MultiSourceManager.
 */
package com.belberio.android.sdk.multisourcelib.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisourcelib.MediaItem;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.multisourcelib.cache.TrackSearchUtils;
import com.sdk.android.djit.datamodels.Artist;

/**
 * Class wrapping information about an artist.
 */
public class ArtistItem extends MediaItem implements Artist {
    protected String artistName;

    protected String coverUrl = null;

    public ArtistItem() {
        sourceId = 0;
    }

    @Override
    public void readFromCursor(Cursor cursor, boolean isExternalStorage) {
        id = cursor.getLong(0);
        artistName = TrackSearchUtils.sortKeyOrDefault(cursor.getString(1), "Unknown artist");
        name = cursor.getString(2);
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 101;
    }

    @Override
    public String getCover(int height, int width) {
        if (coverUrl == null) {
            MediaStoreLibrary library = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
            coverUrl = library.getArtistCover(id);
        }

        return coverUrl;
    }

    @Override
    public String getArtistName() {
        return artistName;
    }

    @Override
    public int getArtistNbTrack() {
        return order;
    }
}
