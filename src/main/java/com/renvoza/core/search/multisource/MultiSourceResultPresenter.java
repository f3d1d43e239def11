package com.renvoza.core.search.multisource;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.SearchDetailActivity;
import com.renvoza.core.search.SearchResultPresenter;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.MusicSourceHelper;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

/**
 * Aggregates search results from multiple sources.
 * @param <T> type of the result items
 */
public abstract class MultiSourceResultPresenter<T extends Data> extends FrameLayout implements
        SearchResultPresenter<T> {

    protected ListView listView;
    protected View loaderView;
    protected View noResultsView;

    protected MultiSourceAdapter<T> adapter;
    /**
     * Keys are the position of each source in the source order, not source ids; SparseArray keeps
     * keys sorted, so iteration gives that order.
     */
    protected SparseArray<SourceResults<T>> presenters;

    public MultiSourceResultPresenter(Context context) {
        super(context);
        init(context);
    }

    public MultiSourceResultPresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        presenters = new SparseArray<>();

        // Runs before the layout is inflated, so createAdapter must not touch listView or the
        // other views.
        createAdapter(presenters);

        // Fails fast at construction when a subclass forgets to assign adapter in createAdapter.
        if (adapter == null) {
            throw new IllegalStateException("You have to instantiate mAdapter in initAdapter. " +
                    "Found null.");
        }

        View root = inflate(context, AppResourceIds.LayoutRes.view_multi_source_result_presenter,
                this);
        listView = (ListView) root
                .findViewById(AppResourceIds.IdRes.view_multi_source_result_presenter_list_view);
        loaderView = root.findViewById(AppResourceIds.IdRes
                .view_multi_source_result_presenter_loader);
        noResultsView = root.findViewById(AppResourceIds.IdRes
                .view_multi_source_result_presenter_no_results);
        listView.setAdapter(adapter);
    }

    @Override
    public void showResult(int sourceId, MusicSource.Result<T> results) {
        // Unlike the single-source presenter, results must be non-null here and the result code is
        // not checked.
        if (results.getResultList().size() == 0) {
            // If we find nothing and there is no result at all (stays after last reset)
            if (presenters.size() == 0) {
                loaderView.setVisibility(INVISIBLE);
                noResultsView.setVisibility(VISIBLE);
            }
        } else {
            loaderView.setVisibility(INVISIBLE);
            noResultsView.setVisibility(INVISIBLE);

            // Entries are stored under the source's order index.
            SourceResults<T> presenterView = presenters.get(AppUtils.findIndexInList(getContext(), sourceId));
            if (presenterView == null) {
                MusicSource source = MultiSourceManager.getInstance().getSource(sourceId);
                String name = MusicSourceHelper.getMusicSourceName(getContext(), source);
                presenterView = new SourceResults<>(source, name, results);

                // Need to be sorted by musicSource order
                presenters.put(AppUtils.findIndexInList(getContext(),
                        sourceId), presenterView);
            } else {
                presenterView.setResults(results);
            }
            // A new section changes the row count; replacing the results of an existing one can
            // change it too, so both notify the adapter.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // Drops every section so the next results rebuild the list, and shows the loader in place
        // of the no-results view.
        presenters.clear();
        loaderView.setVisibility(VISIBLE);
        noResultsView.setVisibility(INVISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * To move a section from fromIndex to toIndex
     * @param fromSourceId index of section group source id to move
     * @param toIndex destination index.
     */
    public void moveSection(int fromSourceId, int toIndex) {
        // Does nothing when no section is stored under fromSourceId.
        if (presenters == null) {
            return;
        }

        SourceResults<T> item = presenters.get(fromSourceId);
        if (item == null) {
            return;
        }

        presenters.remove(fromSourceId);
        if (fromSourceId < toIndex) {
            for (int i = fromSourceId + 1; i <= toIndex; i++) {
                if (presenters.get(i) instanceof SourceResults) {
                    presenters.put(i - 1, presenters.get(i));
                    presenters.remove(i);
                }
            }
        } else {
            for (int i = fromSourceId - 1; i >= toIndex; i--) {
                if (presenters.get(i) instanceof SourceResults) {
                    presenters.put(i + 1, presenters.get(i));
                    presenters.remove(i);
                }
            }
        }

        // The item is stored under the key toIndex, which the shifts above have freed.
        presenters.put(toIndex, item);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Create the custom MultiSourceAdapter for the search result presenter.
     * The implementer of this abstract method must create a non null mAdapter member.
     */
    protected abstract void createAdapter(SparseArray<SourceResults<T>> sourceResults);

    //-- ABSTRACT & CUSTOM ADAPTER
    /**
     * Generic adapter for multi source search result.
     * Add a group header for each source.
     *
     * This adapter is composed of a group of common fields.
     *
     * @param <T> class to represent an item into the adapter. Must inherit from Data.
     */
    public abstract static class MultiSourceAdapter<T extends Data> extends BaseAdapter {

        /**
         * Row type values must stay in the range 0 to getViewTypeCount() - 1.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_CHILD = 1;

        // Maximum number of items shown under each source header
        private static final int NUMBER_RESULT_LIMIT_PER_SOURCE = 3;

        protected final SparseArray<SourceResults<T>> groups;
        Context context;

        public MultiSourceAdapter(SparseArray<SourceResults<T>> groups, Context context) {
            this.groups = groups;
            this.context = context;
        }

        @Override
        public int getCount() {
            // One header row per source plus at most three items each; sources with 2 and 5
            // results give 2 + 2 + 3 = 7 rows.
            int count = groups.size();
            for (int i = 0; i < groups.size(); i++) {
                SourceResults<T> results = groups.valueAt(i);
                count += Math.min(NUMBER_RESULT_LIMIT_PER_SOURCE, results.getResults().getResultList().size());
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            // Walks the same header-then-items layout as getCount, so position 0 is the first
            // header and position 1 its first item.
            int index = 0;
            for (int j = 0; j < groups.size(); j++) {
                SourceResults<T> results = groups.valueAt(j);
                if (index == i) {
                    return results;
                }
                ++index;
                List<T> items = results.getResults().getResultList();
                for (int k = 0; k < Math.min(NUMBER_RESULT_LIMIT_PER_SOURCE, items.size()); k++) {
                    if (index == i) {
                        return items.get(k);
                    }
                    ++index;
                }
            }
            // Reached only for a position at or beyond getCount().
            throw new IllegalArgumentException("Index out of range. Found: " + i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so they are not stable across data changes.
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Must follow exactly the same walk as getItem so each row's type matches the object
            // bound to it.
            int index = 0;
            for (int j = 0; j < groups.size(); j++) {
                SourceResults<T> results = groups.valueAt(j);
                if (index == position) {
                    return TYPE_HEADER;
                }
                ++index;
                List<T> items = results.getResults().getResultList();
                for (int k = 0; k < Math.min(NUMBER_RESULT_LIMIT_PER_SOURCE, items.size()); k++) {
                    if (index == position) {
                        return TYPE_CHILD;
                    }
                    ++index;
                }
            }
            throw new IllegalArgumentException("Index out of range. Found: " + position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as-is; the list only hands back views of the same type, so
            // a header view never gets item data.
            Object it = getItem(position);
            View v = convertView;
            if (v == null) {
                v = createView(position, it, parent);
            }
            bindView(position, v, it);
            return v;
        }

        /**
         * Relies on List.contains and so on the item's equals; the same item in two sources
         * resolves to the first section in order.
         */
        protected SourceResults<T> findGroup(T item) {
            for (int i = 0; i < groups.size(); i++) {
                SourceResults<T> group = groups.valueAt(i);
                if (group.getResults().getResultList().contains(item)) {
                    return group;
                }
            }
            // Thrown when the item belongs to no current section, for example after the sections
            // were cleared.
            throw new IllegalArgumentException("MultiSourceSearchResults not found for item: "
                    + item);
        }

        //-- PRIVATE

        private View createView(int position, Object it, ViewGroup parent) {
            View view;
            if (it instanceof SourceResults) {
                // Current is a group
                view = LayoutInflater.from(parent.getContext()).inflate(
                        AppResourceIds.LayoutRes.row_multi_source_search_result, parent, false);
                view.setTag(new GroupViewHolder<T>(view));
            } else {
                view = createItemView(position, (T) it, parent);
            }
            return view;
        }

        private void bindView(int position, View view, Object it) {
            if (it instanceof SourceResults) {
                // Current is a group
                SourceResults<T> sourceResults = (SourceResults<T>) it;
                GroupViewHolder<T> holder = (GroupViewHolder<T>) view.getTag();
                holder.nameView.setText(sourceResults.getName());
                holder.group = sourceResults;
                ((GradientDrawable) holder.moreButton.getBackground())
                        .setColor(MusicSourceHelper.getMusicSourceColor(holder.moreButton.getContext(),
                                        sourceResults.getSource().getId()));
                holder.iconView.setImageResource(MusicSourceHelper.getMusicSourceIcon(sourceResults
                        .getSource()));
                holder.iconView.setColorFilter(MusicSourceHelper
                        .getMusicSourceColor(holder.moreButton.getContext(),
                                sourceResults.getSource().getId()));

                // The more button is shown only when a source has more results than the three that
                // fit under its header.
                if (NUMBER_RESULT_LIMIT_PER_SOURCE >= sourceResults.getResults().getResultList().size()) {
                    holder.moreButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.moreButton.setVisibility(View.VISIBLE);
                }
            } else {
                bindItemView(position, view, (T) it);
            }
        }

        //-- ABSTRACT

        /**
         * Create a view to represent an item of T type.
         * @param position absolute position in adapter
         * @param item item of T type
         * @param parent parent view to inflate with.
         * @return generated view for item
         */
        protected abstract View createItemView(int position, T item, ViewGroup parent);

        /** Bind views from item to the view
         * @param position absolute position in adapter
         * @param view view to bind views with
         * @param item item of T type
         */
        protected abstract void bindItemView(int position, View view, T item);

        //-- VIEW HOLDERS

        private static class GroupViewHolder<T extends Data> implements View.OnClickListener {

            public ImageView iconView;
            public TextView nameView;
            public View moreButton;

            public SourceResults<T> group;

            public GroupViewHolder(View root) {
                iconView = (ImageView) root
                        .findViewById(AppResourceIds.IdRes
                                .row_multi_source_search_result_icon);
                nameView = (TextView) root
                        .findViewById(AppResourceIds.IdRes
                                .row_multi_source_search_result_name);
                moreButton = root
                        .findViewById(AppResourceIds.IdRes
                                .row_multi_source_search_result_btn_more);

                // The whole header row and its more button share this listener, but only the more
                // button starts an action.
                root.setOnClickListener(this);
                moreButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() ==
                        AppResourceIds.IdRes.row_multi_source_search_result_btn_more) {
                    // Call search detail activity
                    MusicSource.Result<T> results = group.getResults();
                    // The data type is taken from the first result, so this expects the list to be
                    // non-empty, which holds because empty results never create a section.
                    int type = results.getResultList().get(0).getDataType();
                    MusicSource source = group.getSource();
                    SearchDetailActivity.startForSearch(view.getContext(), results.getQuery(),
                            source.getId(), type);
                }
            }

        }

    }

    /**
     * Search results of one source, with the source and its display name.
     *
     * @param <T> type of the result items
     */
    public static class SourceResults<T> {

        protected final MusicSource source;
        protected final String name;
        protected MusicSource.Result<T> results;

        public SourceResults(MusicSource source, String name, MusicSource.Result<T> results) {
            this.source = source;
            this.name = name;
            this.results = results;
        }

        public MusicSource getSource() {
            return source;
        }

        public String getName() {
            return name;
        }

        public MusicSource.Result<T> getResults() {
            return results;
        }

        public void setResults(MusicSource.Result<T> results) {
            this.results = results;
        }
    }

}
