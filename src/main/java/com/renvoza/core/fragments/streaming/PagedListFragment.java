package com.renvoza.core.fragments.streaming;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.R;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.selection.TrackSelectionListener;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

import java.util.List;

/**
 * Page of a streaming library listing one list of a source (the user's favourites, a genre's top
 * tracks, ...), loaded page by page as the list reaches its end. A subclass says how a page is
 * fetched, which source callback brings it, and how its items are shown.
 *
 * @param <T> type of the listed items.
 */
public abstract class PagedListFragment<T> extends ScrollingFragment {

    private static final String ARG_MUSIC_SOURCE = "PagedListFragment.Args.ARG_MUSIC_SOURCE";
    private static final String ARG_ITEM_ID = "PagedListFragment.Args.ARG_ITEM_ID";

    protected MusicSource source;
    /**
     * Id of the user, genre... whose list is shown, or the search; null for the lists of the
     * connected user, or for all the tracks.
     */
    protected String itemId;
    protected BaseSectionAdapter<?> adapter;
    protected MusicSourceListener listener;
    protected int offset;
    protected boolean hasMore;

    /**
     * Arguments of a page.
     */
    protected static Bundle createArguments(int musicSource, String itemId, int paddingTop, int paddingSide) {
        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_SOURCE, musicSource);
        args.putString(ARG_ITEM_ID, itemId);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (!args.containsKey(ARG_MUSIC_SOURCE)) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }
        source = MultiSourceManager.getInstance().getSource(args.getInt(ARG_MUSIC_SOURCE));
        itemId = args.getString(ARG_ITEM_ID);
        listener = createListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_for_user, container, false);
        setupEmptyView(view, getString(getEmptyTextId()));
        adapter = createAdapter();

        listView = view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = view.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = view.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(view.findViewById(R.id.layout_empty_view));
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        Context context = getContext();
        quickScroll.init(getQuickScrollType(), listView, adapter, 1);
        quickScroll.setHandlebarColor(ContextCompat.getColor(context, R.color.platine_general_grey),
                ContextCompat.getColor(context, R.color.application_orange_color),
                ContextCompat.getColor(context, R.color.transparent));

        offset = 0;
        hasMore = false;
        updateFooter(0);
        source.register(listener);
        onResultReceived(fetchPage());
        return view;
    }

    @Override
    public void onDestroyView() {
        source.unregister(listener);
        super.onDestroyView();
    }

    /**
     * Results hold the whole list loaded so far: the items the list does not show yet are added.
     */
    protected void onResultReceived(MusicSource.Result<T> result) {
        if (result.getResultCode() != 42 && result.getResultList().size() > adapter.getCount()) {
            addItems(result.getResultList().subList(adapter.getCount(), result.getResultList().size()));
            adapter.notifyDataSetChanged();
            offset = result.getResultList().size();
            hasMore = result.getTotal() != result.getResultList().size();
        }
        updateEmptyState(result.getResultCode());
    }

    private MusicSource.Result<T> fetchPage() {
        updateFooter(1);
        return fetch(offset);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setScrollIdle(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setScrollIdle(false);
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged2(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (hasMore && totalItemCount > visibleItemCount
                && view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
            onResultReceived(fetchPage());
        }
    }

    @Override
    protected void setupEmptyView(View view, String emptyText) {
        super.setupEmptyView(view, emptyText);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResultReceived(fetchPage());
            }
        });
    }

    /**
     * The listener of the selections made in a track list: the library screen holding the page,
     * null when tracks cannot be selected.
     */
    protected TrackSelectionListener getSelectionListener() {
        return getParentFragment() instanceof TrackSelectionListener ? (TrackSelectionListener) getParentFragment() : null;
    }

    protected int getEmptyTextId() {
        return R.string.fragment_all_tracks_empty_view;
    }

    /**
     * @return the fast-scroll type: 4, a handle without a letter index.
     */
    protected int getQuickScrollType() {
        return 4;
    }

    /**
     * @return the list loaded up to the offset; the source may deliver it later to the listener.
     */
    protected abstract MusicSource.Result<T> fetch(int offset);

    /**
     * @return the listener handing the results the source delivers later to onResultReceived.
     */
    protected abstract MusicSourceListener createListener();

    protected abstract BaseSectionAdapter<?> createAdapter();

    protected abstract void addItems(List<T> items);
}
