package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.RadioPagedListFragment;
import com.sdk.android.djit.datamodels.Radio;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Radios Deezer recommends to the connected user.
 */
public class DeezerRecommendationRadioFragment extends RadioPagedListFragment {

    public static DeezerRecommendationRadioFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationRadioFragment fragment = new DeezerRecommendationRadioFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Radio> fetch(int offset) {
        return ((DeezerSource) source).getRadiosRecommendationForMe(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onRecommendedRadiosUpdated(MusicSource.Result<Radio> result) {
                onResultReceived(result);
            }
        };
    }
}
