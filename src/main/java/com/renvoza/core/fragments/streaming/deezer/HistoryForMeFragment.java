package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.TrackPagedListFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Tracks the connected Deezer user listened to lately.
 */
public class HistoryForMeFragment extends TrackPagedListFragment {

    public static HistoryForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        HistoryForMeFragment fragment = new HistoryForMeFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return ((DeezerSource) source).getHistoryForMe(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onHistoryUpdated(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
