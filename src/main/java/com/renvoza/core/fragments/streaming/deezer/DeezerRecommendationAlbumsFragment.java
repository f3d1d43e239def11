package com.renvoza.core.fragments.streaming.deezer;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.renvoza.core.fragments.streaming.AlbumPagedListFragment;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Albums Deezer recommends to the connected user.
 */
public class DeezerRecommendationAlbumsFragment extends AlbumPagedListFragment {

    public static DeezerRecommendationAlbumsFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        DeezerRecommendationAlbumsFragment fragment = new DeezerRecommendationAlbumsFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Album> fetch(int offset) {
        return ((DeezerSource) source).getAlbumsRecommendationForMe(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onRecommendedAlbumsUpdated(MusicSource.Result<Album> result) {
                onResultReceived(result);
            }
        };
    }
}
