/*
 * Lists artist search results from one music source and rounds the list's top edge only while
 * scrolling is idle. The base constructor calls setupAdapter, showResult hands each non-empty
 * result list to setItems, and showLoading clears the adapter before the base shows the loader.
 */
package com.renvoza.core.search.singlesource;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renvoza.core.adapter.library.ArtistLibraryAdapter;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

public class SingleSourceArtistPresenter extends SingleSourceResultPresenter<Artist> implements
        AbsListView.OnScrollListener {

    /**
     * Assigned during the super constructor through setupAdapter, so it must keep no initializer,
     * which would reset it afterwards.
     */
    protected ArtistLibraryAdapter adapter;

    public SingleSourceArtistPresenter(Context context, MusicSource dataSource) {
        super(context, dataSource);
    }

    @Override
    protected void setItems(List<Artist> artists) {
        adapter.addArtists(artists);
        adapter.notifyDataSetChanged();
    }

    /**
     * The clear lets a new search show the no-results view, which the base shows only when the
     * adapter count is 0.
     */
    @Override
    public void showLoading() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        super.showLoading();
    }

    @Override
    protected void setupAdapter(ListView listView) {
        adapter = new ArtistLibraryAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    /**
     * Idle sets rounding and notifies so rows are rebound; any other state only clears the flag
     * without a redraw.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setRoundedTop(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setRoundedTop(false);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

}
