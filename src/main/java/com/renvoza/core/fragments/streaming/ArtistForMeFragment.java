package com.renvoza.core.fragments.streaming;

import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Favourite artists of the connected Deezer user.
 */
public class ArtistForMeFragment extends ArtistPagedListFragment {

    public static ArtistForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        ArtistForMeFragment fragment = new ArtistForMeFragment();
        fragment.setArguments(createArguments(musicSource, null, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Artist> fetch(int offset) {
        return ((DeezerSource) source).getUserArtists(offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return new MusicSourceListener() {
            @Override
            public void onMyArtistsUpdated(MusicSource.Result<Artist> result) {
                onResultReceived(result);
            }
        };
    }
}
