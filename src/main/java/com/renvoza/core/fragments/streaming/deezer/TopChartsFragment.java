package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.GenrePagedListFragment;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Deezer genres; a genre opens its top charts.
 */
public class TopChartsFragment extends GenrePagedListFragment {

    public static TopChartsFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        TopChartsFragment fragment = new TopChartsFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Genre> fetch(int offset) {
        return ((DeezerSource) source).getGenres(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onGenresUpdated(MusicSource.Result<Genre> result) {
                onResultReceived(result);
            }
        };
    }

    @Override
    protected int getViewMode() {
        return 1;
    }
}
