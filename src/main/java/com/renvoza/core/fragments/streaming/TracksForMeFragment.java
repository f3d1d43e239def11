package com.renvoza.core.fragments.streaming;

import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Tracks the connected SoundCloud user posted.
 */
public class TracksForMeFragment extends TrackPagedListFragment {

    public static TracksForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        TracksForMeFragment fragment = new TracksForMeFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return ((SoundCloudLibrary) source).getMyTracks(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onMyTracks(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
