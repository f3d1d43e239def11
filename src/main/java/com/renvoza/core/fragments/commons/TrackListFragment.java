package com.renvoza.core.fragments.commons;

import android.widget.AbsListView;

import com.renvoza.core.fragments.streaming.TrackPagedListFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Fragment listing the tracks of a music source, or the tracks matching a search, page by page.
 * Tracks can be selected when the library screen holding the page listens to selections.
 */
public class TrackListFragment extends TrackPagedListFragment {

    /**
     * @param searchParameter search of the fragment, null to list all the tracks.
     */
    public static TrackListFragment newInstance(int musicSource, String searchParameter, int paddingTop, int paddingSide) {
        TrackListFragment fragment = new TrackListFragment();
        fragment.setArguments(createArguments(musicSource, searchParameter, paddingTop, paddingSide));
        return fragment;
    }

    @Override
    protected MusicSource.Result<Track> fetch(int offset) {
        return itemId == null ? source.getAllTracks(offset) : source.searchTracks(itemId, offset);
    }

    @Override
    protected MusicSourceListener createListener() {
        return itemId == null ? new MusicSourceListener() {
            @Override
            public void onTracksLoaded(MusicSource.Result<Track> result) {
                onResultReceived(result);
            }
        } : new MusicSourceListener() {
            @Override
            public void onSearchTracksUpdated(MusicSource.Result<Track> result) {
                onSearchTracks(result);
            }

            @Override
            public void onSearchTracks(MusicSource.Result<Track> result) {
                // Answers to an older search are dropped.
                if (itemId.equals(result.getQuery())) {
                    onResultReceived(result);
                }
            }
        };
    }

    /**
     * The device lists index their tracks by letter.
     */
    @Override
    protected int getQuickScrollType() {
        return 3;
    }

    /**
     * Like the other device lists, the page keeps the library header where it is when the list
     * stops.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        adapter.setScrollIdle(scrollState == SCROLL_STATE_IDLE);
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
    }
}
