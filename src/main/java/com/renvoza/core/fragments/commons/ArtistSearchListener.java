/*
 * Forwards artist search updates from a music source to its ArtistListFragment, ignoring any
 * update whose query differs from that fragment's search parameter.
 */
package com.renvoza.core.fragments.commons;

import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Listener for searching artists bounded to a {@link ArtistListFragment}.
 */
class ArtistSearchListener extends MusicSourceListener {

    ArtistListFragment fragment;

    @Override
    public void onSearchArtistsUpdated(MusicSource.Result<Artist> artists) {
        if (!artists.getQuery().equals(fragment.searchParameter)) {
            return;
        }
        fragment.onArtistsLoaded(artists);
    }
}
