package com.renvoza.core.fragments.streaming;

import com.renvoza.core.R;
import com.renvoza.core.adapter.library.AlbumLibraryAdapter;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.sdk.android.djit.datamodels.Album;

import java.util.List;

/**
 * Streaming page listing albums.
 */
public abstract class AlbumPagedListFragment extends PagedListFragment<Album> {

    @Override
    protected BaseSectionAdapter<?> createAdapter() {
        return new AlbumLibraryAdapter(getActivity(), source);
    }

    @Override
    protected void addItems(List<Album> items) {
        ((AlbumLibraryAdapter) adapter).addAlbums(items);
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.fragment_all_albums_empty_view;
    }
}
