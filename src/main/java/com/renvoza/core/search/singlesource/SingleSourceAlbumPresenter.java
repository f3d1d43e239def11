/*
 * Lists album search results from one music source and rounds the list's top edge only while
 * scrolling is idle. The base constructor calls setupAdapter, then showResult passes each
 * non-empty result list to setItems, and showLoading empties the adapter before the base shows the
 * loader.
 */
package com.renvoza.core.search.singlesource;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renvoza.core.adapter.library.AlbumLibraryAdapter;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

public class SingleSourceAlbumPresenter extends SingleSourceResultPresenter<Album> implements
        AbsListView.OnScrollListener {

    /**
     * Set from setupAdapter during the super constructor; an initializer here would overwrite it
     * once that constructor returns.
     */
    protected AlbumLibraryAdapter adapter;

    public SingleSourceAlbumPresenter(Context context, MusicSource dataSource) {
        super(context, dataSource);
    }

    @Override
    protected void setItems(List<Album> albums) {
        adapter.addAlbums(albums);
        adapter.notifyDataSetChanged();
    }

    /**
     * Emptying the adapter matters because the base showResult shows the no-results view only
     * while the adapter count is 0.
     */
    @Override
    public void showLoading() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        super.showLoading();
    }

    /**
     * dataSource is already assigned by the base constructor before init calls this.
     */
    @Override
    protected void setupAdapter(ListView listView) {
        adapter = new AlbumLibraryAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    /**
     * Only the idle state triggers a redraw; while scrolling, the flag changes but rows keep their
     * look until they are bound again.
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
