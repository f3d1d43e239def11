package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.RadioPagedListFragment;
import com.sdk.android.djit.datamodels.Radio;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Radios of the connected Deezer user.
 */
public class RadioForMeFragment extends RadioPagedListFragment {

    public static RadioForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        RadioForMeFragment fragment = new RadioForMeFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Radio> fetch(int offset) {
        return ((DeezerSource) source).getRadiosForMe(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onMyRadiosUpdated(MusicSource.Result<Radio> result) {
                onResultReceived(result);
            }
        };
    }
}
