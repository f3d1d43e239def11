/*
 * Lists playlist search results from one music source. The base constructor calls setupAdapter,
 * showResult hands each non-empty result list to setItems, and showLoading clears the adapter
 * first so the base no-results check starts again from a count of 0.
 */
package com.renvoza.core.search.singlesource;

import android.content.Context;
import android.widget.ListView;

import com.renvoza.core.adapter.library.LibraryPlaylistAdapter;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

public class SingleSourcePlaylistPresenter extends SingleSourceResultPresenter<Playlist> {

    /**
     * Filled in by setupAdapter during the super constructor; an initializer would overwrite it.
     */
    protected LibraryPlaylistAdapter adapter;

    public SingleSourcePlaylistPresenter(Context context, MusicSource dataSource) {
        super(context, dataSource);
    }

    @Override
    protected void setItems(List<Playlist> playlists) {
        adapter.addPlaylists(playlists);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        super.showLoading();
    }

    /**
     * Unlike the album, artist and track variants, no scroll listener is set, so no rounding
     * changes here.
     */
    @Override
    protected void setupAdapter(ListView listView) {
        adapter = new LibraryPlaylistAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
    }
}
