package com.renvoza.core.fragments.streaming;

import com.renvoza.core.R;
import com.renvoza.core.adapter.library.ArtistLibraryAdapter;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.sdk.android.djit.datamodels.Artist;

import java.util.List;

/**
 * Streaming page listing artists.
 */
public abstract class ArtistPagedListFragment extends PagedListFragment<Artist> {

    @Override
    protected BaseSectionAdapter<?> createAdapter() {
        return new ArtistLibraryAdapter(getActivity(), source);
    }

    @Override
    protected void addItems(List<Artist> items) {
        ((ArtistLibraryAdapter) adapter).addArtists(items);
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.fragment_all_artists_empty_view;
    }
}
