package com.renvoza.core.fragments.commons;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.R;
import com.renvoza.core.adapter.library.TrackLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.selection.TrackSelectionListener;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

import java.util.ArrayList;

/**
 * Fragment listing the tracks of a music source, or the tracks matching a search, page by page.
 * Tracks can be selected when the library screen holding the page listens to selections.
 */
public class TrackListFragment extends ScrollingFragment {

    private static final String ARG_MUSIC_SOURCE = "TrackListFragment.Args.ARG_MUSIC_SOURCE";
    private static final String ARG_SEARCH_PARAMETER = "TrackListFragment.Args.ARG_SEARCH_PARAMETER";

    protected MusicSource source;
    protected MusicSourceListener listener;
    protected TrackLibraryAdapter adapter;
    /** Search of this fragment, null to list all the tracks. */
    protected String searchParameter;
    protected int offset;
    protected boolean hasMore;

    public static TrackListFragment newInstance(int musicSource, String searchParameter, int paddingTop, int paddingSide) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_SOURCE, musicSource);
        args.putString(ARG_SEARCH_PARAMETER, searchParameter);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (!args.containsKey(ARG_MUSIC_SOURCE) || !args.containsKey(ARG_SEARCH_PARAMETER)) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }
        source = MultiSourceManager.getInstance().getSource(args.getInt(ARG_MUSIC_SOURCE));
        searchParameter = args.getString(ARG_SEARCH_PARAMETER);

        listener = searchParameter == null ? new MusicSourceListener() {
            @Override
            public void onTracksLoaded(MusicSource.Result<Track> result) {
                onTracksReceived(result);
            }
        } : new MusicSourceListener() {
            @Override
            public void onSearchTracksUpdated(MusicSource.Result<Track> result) {
                onSearchTracks(result);
            }

            @Override
            public void onSearchTracks(MusicSource.Result<Track> result) {
                // Answers to an older search are dropped.
                if (searchParameter.equals(result.getQuery())) {
                    onTracksReceived(result);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_for_user, container, false);
        setupEmptyView(view, getString(R.string.fragment_all_tracks_empty_view));

        // Tracks can be selected when the library screen holding the page shows a selection bar.
        TrackSelectionListener selectionListener = getParentFragment() instanceof TrackSelectionListener
                ? (TrackSelectionListener) getParentFragment() : null;
        adapter = new TrackLibraryAdapter(getActivity(), new ArrayList<Track>(), selectionListener);

        listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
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
        quickScroll.init(3, listView, adapter, 1);
        quickScroll.setHandlebarColor(ContextCompat.getColor(context, R.color.platine_general_grey),
                ContextCompat.getColor(context, R.color.application_orange_color),
                ContextCompat.getColor(context, R.color.transparent));

        offset = 0;
        hasMore = false;
        updateFooter(0);
        source.register(listener);
        onTracksReceived(fetchTracks());
        return view;
    }

    @Override
    public void onDestroyView() {
        source.unregister(listener);
        super.onDestroyView();
    }

    /**
     * Appends the tracks of the result that the list does not show yet.
     */
    protected void onTracksReceived(MusicSource.Result<Track> result) {
        if (result.getResultCode() != 42 && result.getResultList().size() > adapter.getCount()) {
            adapter.addTracks(result.getResultList().subList(adapter.getCount(), result.getResultList().size()));
            adapter.notifyDataSetChanged();
            offset = result.getResultList().size();
            hasMore = result.getTotal() != result.getResultList().size();
        }
        updateEmptyState(result.getResultCode());
    }

    protected MusicSource.Result<Track> fetchTracks() {
        updateFooter(1);
        return searchParameter == null ? source.getAllTracks(offset) : source.searchTracks(searchParameter, offset);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setScrollIdle(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setScrollIdle(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (hasMore && totalItemCount >= visibleItemCount
                && view.getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
            onTracksReceived(fetchTracks());
        }
    }

    @Override
    protected void setupEmptyView(View view, String emptyText) {
        super.setupEmptyView(view, emptyText);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTracksReceived(fetchTracks());
            }
        });
    }
}
