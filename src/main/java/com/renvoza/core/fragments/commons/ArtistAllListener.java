package com.renvoza.core.fragments.commons;

import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Listener for load all artists bounded to a {@link ArtistListFragment}.
 */
class ArtistAllListener extends MusicSourceListener {

    /**
     * Must be set before this listener is registered with a source, or results cannot be
     * forwarded.
     */
    ArtistListFragment fragment;

    @Override
    public void onArtistsLoaded(MusicSource.Result<Artist> artists) {
        // Forwards every all-artists result; the fragment decides which items are new.
        fragment.onArtistsLoaded(artists);
    }
}
