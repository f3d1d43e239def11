package com.renvoza.core.fragments.streaming;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Favourite albums of the connected Deezer user.
 */
public class AlbumForMeFragment extends AlbumPagedListFragment {

    public static AlbumForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        AlbumForMeFragment fragment = new AlbumForMeFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Album> fetch(int offset) {
        return ((DeezerSource) source).getUserAlbums(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onMyAlbumsUpdated(MusicSource.Result<Album> result) {
                onResultReceived(result);
            }
        };
    }
}
