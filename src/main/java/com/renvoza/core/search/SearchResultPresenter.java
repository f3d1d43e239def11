package com.renvoza.core.search;

import android.view.View;

import com.sdk.android.djit.source.MusicSource;

/**
 * Interface for search result presenter.
 * Used to deal with data specifics.
 * Specialized as {@link com.sdk.android.djit.datamodels.Track} for example.
 */
public interface SearchResultPresenter<T>
{

    /**
     * Display results for a given source
     * @param sourceId [for multiple result fragment style]
     * @param results results to display
     */
    void showResult(int sourceId, MusicSource.Result<T> results);

    /**
     * Display a loading state.
     */
    void showLoading();

    /**
     * To get the view of this result presenter.
     * @return A view containing the search results.
     */
    View getView();

}
