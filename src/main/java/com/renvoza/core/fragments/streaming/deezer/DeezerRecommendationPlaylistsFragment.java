package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.PlaylistPagedListFragment;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Playlists Deezer recommends to the connected user.
 */
public class DeezerRecommendationPlaylistsFragment extends PlaylistPagedListFragment {

    public static DeezerRecommendationPlaylistsFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationPlaylistsFragment fragment = new DeezerRecommendationPlaylistsFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Playlist> fetch(int offset) {
        return ((DeezerSource) source).getPlaylistsRecommendationForMe(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onRecommendedPlaylistsUpdated(MusicSource.Result<Playlist> result) {
                onResultReceived(result);
            }
        };
    }
}
