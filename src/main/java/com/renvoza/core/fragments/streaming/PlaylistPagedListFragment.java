package com.renvoza.core.fragments.streaming;

import com.renvoza.core.R;
import com.renvoza.core.adapter.library.LibraryPlaylistAdapter;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.sdk.android.djit.datamodels.Playlist;

import java.util.List;

/**
 * Streaming page listing playlists.
 */
public abstract class PlaylistPagedListFragment extends PagedListFragment<Playlist> {

    @Override
    protected BaseSectionAdapter<?> createAdapter() {
        return new LibraryPlaylistAdapter(getActivity(), source);
    }

    @Override
    protected void addItems(List<Playlist> items) {
        ((LibraryPlaylistAdapter) adapter).addPlaylists(items);
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.fragment_list_playlists_empty_view;
    }
}
