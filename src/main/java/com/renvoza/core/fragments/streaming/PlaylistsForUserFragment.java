package com.renvoza.core.fragments.streaming;

import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Playlists of a SoundCloud user.
 */
public class PlaylistsForUserFragment extends PlaylistPagedListFragment {

    public static PlaylistsForUserFragment newInstance(int musicSource, String id, int paddingTop, int paddingSide) {
        PlaylistsForUserFragment fragment = new PlaylistsForUserFragment();
        fragment.setArguments(createArguments(musicSource, id, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Playlist> fetch(int offset) {
        return ((SoundCloudLibrary) source).getUserPlaylists(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onUserPlaylists(MusicSource.Result<Playlist> result) {
                onResultReceived(result);
            }
        };
    }
}
