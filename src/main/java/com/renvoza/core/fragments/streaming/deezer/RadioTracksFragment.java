package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.TrackPagedListFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Tracks of a Deezer radio.
 */
public class RadioTracksFragment extends TrackPagedListFragment {

    public static RadioTracksFragment newInstance(int musicSource, String id, int paddingTop, int paddingSide) {
        RadioTracksFragment fragment = new RadioTracksFragment();
        fragment.setArguments(createArguments(musicSource, id, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return ((DeezerSource) source).getTracksForRadio(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onTracksForRadioUpdated(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
