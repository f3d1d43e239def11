package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.TrackPagedListFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Tracks Deezer recommends to the connected user.
 */
public class DeezerRecommendationTracksFragment extends TrackPagedListFragment {

    public static DeezerRecommendationTracksFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationTracksFragment fragment = new DeezerRecommendationTracksFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return ((DeezerSource) source).getTracksRecommendationForMe(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onRecommendedTracksUpdated(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
