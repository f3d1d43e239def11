package com.renvoza.core.fragments.streaming;

import com.renvoza.core.adapter.library.TrackLibraryAdapter;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Streaming page listing tracks, which can be selected.
 */
public abstract class TrackPagedListFragment extends PagedListFragment<Track> {

    @Override
    protected BaseSectionAdapter<?> createAdapter() {
        return new TrackLibraryAdapter(getActivity(), new ArrayList<Track>(), getSelectionListener());
    }

    @Override
    protected void addItems(List<Track> items) {
        ((TrackLibraryAdapter) adapter).addTracks(items);
    }
}
