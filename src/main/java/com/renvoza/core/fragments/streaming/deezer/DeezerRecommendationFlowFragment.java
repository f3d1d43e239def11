package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.TrackPagedListFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Flow of the connected Deezer user: tracks picked for them.
 */
public class DeezerRecommendationFlowFragment extends TrackPagedListFragment {

    public static DeezerRecommendationFlowFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationFlowFragment fragment = new DeezerRecommendationFlowFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return ((DeezerSource) source).getFlowForMe(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onFlowUpdated(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
