package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.ArtistPagedListFragment;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Top artists of a Deezer genre.
 */
public class TopArtistsFragment extends ArtistPagedListFragment {

    public static TopArtistsFragment newInstance(int musicSource, String id, int paddingTop, int paddingSide) {
        TopArtistsFragment fragment = new TopArtistsFragment();
        fragment.setArguments(createArguments(musicSource, id, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Artist> fetch(int offset) {
        return ((DeezerSource) source).getArtistsForGenre(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onArtistsForGenreUpdated(MusicSource.Result<Artist> result) {
                onResultReceived(result);
            }
        };
    }
}
