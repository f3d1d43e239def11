package com.renvoza.core.fragments.streaming;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Favourite tracks of the connected user.
 */
public class FavoritedTrackForMeFragment extends TrackPagedListFragment {

    public static FavoritedTrackForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        FavoritedTrackForMeFragment fragment = new FavoritedTrackForMeFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        if (source instanceof DeezerSource) {
            return ((DeezerSource) source).getFavoritedTracks(offset);
        }
        return ((SoundCloudLibrary) source).getMyFavoriteTracks(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onFavoritedTracksUpdated(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }

            @Override
            public void onMyFavoriteTracks(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
