/*
 * Lists track search results from one music source and rounds the list's top edge only while
 * scrolling is idle. The base constructor calls setupAdapter, showResult passes each non-empty
 * result list to setItems, and showLoading clears the adapter before showing the loader.
 */
package com.renvoza.core.search.singlesource;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renvoza.core.adapter.library.TrackLibraryAdapter;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;

import java.util.ArrayList;
import java.util.List;

public class SingleSourceTrackPresenter extends SingleSourceResultPresenter<Track> implements
        AbsListView.OnScrollListener {

    /**
     * Assigned through setupAdapter while the super constructor runs; giving it an initializer
     * would null it after that.
     */
    protected TrackLibraryAdapter adapter;

    public SingleSourceTrackPresenter(Context context, MusicSource dataSource) {
        super(context, dataSource);
    }

    @Override
    protected void setItems(List<Track> tracks) {
        adapter.addTracks(tracks);
        adapter.notifyDataSetChanged();
    }

    /**
     * With the adapter emptied, the base showResult can show the no-results view if the next
     * search finds nothing.
     */
    @Override
    public void showLoading() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        super.showLoading();
    }

    @Override
    protected void setupAdapter(ListView listView) {
        // Starts from an empty list and, unlike the other single-source adapters, is not given
        // dataSource.
        adapter = new TrackLibraryAdapter(getContext(), new ArrayList<Track>());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    /**
     * Only the idle state notifies the adapter, so the rounded top is redrawn once scrolling
     * stops.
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
