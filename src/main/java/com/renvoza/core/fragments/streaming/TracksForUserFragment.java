/*
 * Shows a user's tracks from a remote music source in a list with a quick-scroll bar, and loads
 * further pages as the user scrolls near the end. onCreate resolves the source and builds a
 * listener that forwards user-track callbacks to handleTracks. onCreateView builds the list and
 * requests the first page. Every fetch registers that listener and also handles the value it
 * returns directly, so results can reach handleTracks by either path. offset and hasMore are the
 * shared paging state and are reset each time the view is created.
 */
package com.renvoza.core.fragments.streaming;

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
import com.sdk.android.djit.source.remote.RemoteSource;

import java.util.ArrayList;

public class TracksForUserFragment extends ScrollingFragment {
    protected static final String ARG_MUSIC_SOURCE = "TracksForUserFragment.Args.ARG_MUSIC_SOURCE";
    protected static final String ARG_USER = "TracksForUserFragment.Args.ARG_USER";

    protected TrackLibraryAdapter adapter;
    protected MusicSource musicSource;
    protected MusicSourceListener musicSourceListener;
    protected String userId;
    protected boolean hasMore;
    protected int offset;

    /**
     * Stores the source id and user id that onCreate requires, and stores the padding values under
     * keys named for ScrollingFragment.
     */
    public static TracksForUserFragment newInstance(int musicSource, String user, int paddingTop, int paddingSide) {
        TracksForUserFragment fragment = new TracksForUserFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_SOURCE, musicSource);
        args.putString(ARG_USER, user);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);

        fragment.setArguments(args);

        return fragment;
    }

    public TracksForUserFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both keys are required, so a fragment built without newInstance fails here instead of
        // later with a missing user id or source.
        Bundle args = getArguments();
        if(!args.containsKey(ARG_MUSIC_SOURCE) || !args.containsKey(ARG_USER))
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");

        userId = args.getString(ARG_USER);
        int musicSourceId = args.getInt(ARG_MUSIC_SOURCE);
        musicSource = MultiSourceManager.getInstance().getSource(musicSourceId);
        // Every user-tracks callback goes through handleTracks, whose count check keeps tracks the
        // adapter already holds from being added twice.
        musicSourceListener = new MusicSourceListener() {
            @Override
            public void onUserTracks(MusicSource.Result<Track> result) {
                super.onUserTracks(result);
                handleTracks(result);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tracks_for_user, container, false);
        setupEmptyView(v, getString(R.string.fragment_all_tracks_empty_view));

        // The parent fragment is cast to TrackSelectionListener, so this fragment must be a child
        // of one, or view creation throws ClassCastException.
        adapter = new TrackLibraryAdapter(getActivity(), new ArrayList<Track>(), (TrackSelectionListener)getParentFragment());

        View emptyView = v.findViewById(R.id.layout_empty_view);

        listView = ((ListView) v.findViewById(R.id.list_fast_scroll_list));
        quickScroll = (QuickScroll) v.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = v.findViewById(R.id.list_fast_scroll);

        listView.setEmptyView(emptyView);
        listView.setFastScrollEnabled(false);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);

        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, adapter, 1);
        Context context = quickScroll.getContext();
        quickScroll.setHandlebarColor(
                ContextCompat.getColor(context, R.color.platine_general_grey),
                ContextCompat.getColor(context, R.color.application_orange_color),
                ContextCompat.getColor(context, R.color.transparent));
        // The adapter above is new and empty, so the paging state is reset with it; a stale offset
        // would make the first request skip tracks this adapter never received.
        hasMore = false;
        offset = 0;
        updateFooter(0);
        // The first page is requested at once; its returned result is handled here, and later
        // callbacks arrive through the listener.
        handleTracks(fetchNextTracks());
        return v;
    }

    /**
     * Treats the result list as running from the first track, so only entries from
     * adapter.getCount() onward are appended. Example: the adapter holds 25 and the result holds
     * 50, so items 25 to 49 are added, offset becomes 50, and hasMore stays true unless the total
     * is 50. A result with code 42, an empty list, or a list no longer than the adapter changes
     * nothing, but the empty state is still updated from its code.
     */
    protected void handleTracks(MusicSource.Result<Track> result) {
        if(result.getResultCode() != 42 && result.getResultList().size() != 0 && result.getResultList().size() > adapter.getCount()) {
            adapter.addTracks(result.getResultList().subList(adapter.getCount(), result.getResultList().size()));
            adapter.notifyDataSetChanged();

            offset = result.getResultList().size();
            hasMore = result.getTotal() != result.getResultList().size();
        }

        updateEmptyState(result.getResultCode());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The rounded top is shown only while the list is idle, and the redraw happens only then,
        // not on every scroll state change.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setRoundedTop(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setRoundedTop(false);
        }

        // scrollListener is used without a null check, so it must be set before the list first
        // scrolls.
        scrollListener.onScrollStateChanged2(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Loads more only when the list overflows the screen and the last visible row is within
        // one screen of the end. Example: with 50 items and 10 visible, a last visible position of
        // 40 or more triggers a fetch. onScroll can fire several times before hasMore changes, and
        // the count check in handleTracks keeps repeated pages out of the adapter.
        if (hasMore &&
                (totalItemCount > visibleItemCount)
                && (view.getLastVisiblePosition() >= totalItemCount - visibleItemCount)) {
            handleTracks(fetchNextTracks());
        }
    }

    /**
     * Puts the footer into its loading state and registers the listener on every call, then
     * requests from the current offset. The cast requires the source to be a RemoteSource, or this
     * throws ClassCastException.
     */
    private MusicSource.Result<Track> fetchNextTracks() {
        updateFooter(1);
        musicSource.register(musicSourceListener);
        return ((RemoteSource)musicSource).getTracksForUser(userId, offset);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops callbacks from reaching an adapter that belongs to a destroyed
        // view.
        musicSource.unregister(musicSourceListener);
        super.onDestroyView();
    }

    @Override
    protected void setupEmptyView(View v, String msg) {
        super.setupEmptyView(v, msg);
        // The reload button retries the request from the current offset, with the same handling as
        // a scroll-triggered fetch.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTracks(fetchNextTracks());
            }
        });
    }
}
