package com.renvoza.core.search.singlesource;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.search.SearchResultPresenter;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

/**
 * Result Presenter specialized for data from a unique source.
 */
public abstract class SingleSourceResultPresenter<T> extends FrameLayout
        implements SearchResultPresenter<T> {

    /**
     * The list, loader and no-results views are looked up from the inflated layout in init, so
     * they are null until the constructor has run it.
     */
    protected ListView listView;
    protected View loaderView;
    protected View noResultsView;

    protected final MusicSource dataSource;

    public SingleSourceResultPresenter(Context context, MusicSource dataSource) {
        super(context);
        this.dataSource = dataSource;
        // init calls the abstract setupAdapter, so a subclass's setupAdapter runs before that
        // subclass's own field initializers and constructor body.
        init(context);
    }

    protected void init(Context context) {
        View root = inflate(context, AppResourceIds.LayoutRes.view_single_source_result_presenter, this);
        listView = (ListView) root.findViewById(AppResourceIds.IdRes.view_single_source_result_presenter_list_view);
        loaderView = root.findViewById(AppResourceIds.IdRes.view_single_source_result_presenter_loader);
        noResultsView = root.findViewById(AppResourceIds.IdRes.view_single_source_result_presenter_no_results);
        setupAdapter(listView);
    }

    @Override
    public void showResult(int sourceId, MusicSource.Result<T> results) {
        // A null result, the sources' error code (42) or an empty list are all handled as
        // "nothing to show"; results from an earlier call stay in the list.
        if (results == null || results.getResultCode() == 42 || results.getResultList().isEmpty()) {
            // No results, or the search failed
            if (listView.getAdapter().getCount() == 0) {
                // Only if never got any result
                noResultsView.setVisibility(View.VISIBLE);
                loaderView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Any non-empty successful result hides both the loader and the no-results view before
            // the items are added.
            noResultsView.setVisibility(View.INVISIBLE);
            loaderView.setVisibility(View.INVISIBLE);
            setItems(results.getResultList());
        }
    }

    protected abstract void setupAdapter(ListView listView);

    protected abstract void setItems(List<T> items);

    @Override
    public void showLoading() {
        // Hides the no-results view so only the loader shows while a new search runs.
        noResultsView.setVisibility(View.INVISIBLE);
        loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }
}
