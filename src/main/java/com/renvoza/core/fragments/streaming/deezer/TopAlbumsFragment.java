package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.AlbumPagedListFragment;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Top albums of a Deezer genre.
 */
public class TopAlbumsFragment extends AlbumPagedListFragment {

    public static TopAlbumsFragment newInstance(int musicSource, String id, int paddingTop, int paddingSide) {
        TopAlbumsFragment fragment = new TopAlbumsFragment();
        fragment.setArguments(createArguments(musicSource, id, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Album> fetch(int offset) {
        return ((DeezerSource) source).getAlbumsForGenre(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onAlbumsForGenreUpdated(MusicSource.Result<Album> result) {
                onResultReceived(result);
            }
        };
    }
}
