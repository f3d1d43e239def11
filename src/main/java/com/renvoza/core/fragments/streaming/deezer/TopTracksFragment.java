package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.TrackPagedListFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Top tracks of a Deezer genre.
 */
public class TopTracksFragment extends TrackPagedListFragment {

    public static TopTracksFragment newInstance(int musicSource, String id, int paddingTop, int paddingSide) {
        TopTracksFragment fragment = new TopTracksFragment();
        fragment.setArguments(createArguments(musicSource, id, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return ((DeezerSource) source).getTracksForGenre(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onTracksForGenreUpdated(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
