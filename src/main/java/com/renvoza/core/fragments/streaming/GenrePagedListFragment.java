package com.renvoza.core.fragments.streaming;

import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.adapters.streaming.GenreLibraryAdapter;
import com.sdk.android.djit.datamodels.Genre;

import java.util.List;

/**
 * Streaming page listing genres; a genre opens the screen its view mode names.
 */
public abstract class GenrePagedListFragment extends PagedListFragment<Genre> {

    @Override
    protected BaseSectionAdapter<?> createAdapter() {
        return new GenreLibraryAdapter(getActivity(), source, getViewMode());
    }

    @Override
    protected void addItems(List<Genre> items) {
        ((GenreLibraryAdapter) adapter).addGenres(items);
    }

    /**
     * @return 0 when a genre opens its tracks, 1 when it opens its top charts.
     */
    protected abstract int getViewMode();
}
