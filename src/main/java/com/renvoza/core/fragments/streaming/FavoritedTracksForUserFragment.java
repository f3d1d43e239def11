package com.renvoza.core.fragments.streaming;

import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Favourite tracks of a SoundCloud user.
 */
public class FavoritedTracksForUserFragment extends TrackPagedListFragment {

    public static FavoritedTracksForUserFragment newInstance(int musicSource, String id, int paddingTop, int paddingSide) {
        FavoritedTracksForUserFragment fragment = new FavoritedTracksForUserFragment();
        fragment.setArguments(createArguments(musicSource, id, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return ((SoundCloudLibrary) source).getUserFavoriteTracks(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onUserFavoriteTracks(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        };
    }
}
