package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.PlaylistPagedListFragment;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Top playlists of a Deezer genre.
 */
public class TopPlaylistsFragment extends PlaylistPagedListFragment {

    public static TopPlaylistsFragment newInstance(int musicSource, String id, int paddingTop, int paddingSide) {
        TopPlaylistsFragment fragment = new TopPlaylistsFragment();
        fragment.setArguments(createArguments(musicSource, id, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Playlist> fetch(int offset) {
        return ((DeezerSource) source).getPlaylistsForGenre(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onPlaylistsForGenreUpdated(MusicSource.Result<Playlist> result) {
                onResultReceived(result);
            }
        };
    }
}
