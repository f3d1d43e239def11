package com.renvoza.core.fragments.streaming;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Playlists of the connected user.
 */
public class PlaylistForMeFragment extends PlaylistPagedListFragment {

    public static PlaylistForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        PlaylistForMeFragment fragment = new PlaylistForMeFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Playlist> fetch(int offset) {
        if (source instanceof DeezerSource) {
            return ((DeezerSource) source).getUserPlaylists(offset);
        }
        return ((SoundCloudLibrary) source).getMyPlaylists(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onMyPlaylistsUpdated(MusicSource.Result<Playlist> result) {
                onResultReceived(result);
            }

            @Override
            public void onMyPlaylists(MusicSource.Result<Playlist> result) {
                onResultReceived(result);
            }
        };
    }
}
