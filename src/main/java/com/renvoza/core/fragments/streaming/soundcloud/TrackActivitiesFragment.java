/*
 * Fragment that lists, with fast scrolling, the tracks a SoundCloudLibrary source returns from
 * getMyActivityTracks, loading them in pages by offset. newInstance stores the source id and
 * paddings; onCreate resolves the source and builds a listener; onCreateView builds the list and
 * requests the first page. Results arrive either as the call's return value or through the
 * listener, and both go through appendTracks, which adds only entries beyond the adapter's count
 * and updates mOffset and mHasMore. Scrolling near the end or tapping reload requests the next
 * page; a source that is not a SoundCloudLibrary loads nothing.
 */
package com.renvoza.core.fragments.streaming.soundcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.renvoza.core.R;
import com.renvoza.core.adapter.library.TrackLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.selection.TrackSelectionListener;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

import java.util.ArrayList;

public class TrackActivitiesFragment
    extends ScrollingFragment
{
    /**
     * The music-source key is required by onCreate; the two padding keys are read by
     * ScrollingFragment.
     */
    public static TrackActivitiesFragment newInstance(int itemSource, int vPaddingTop, int vPaddingSide)
    {
        TrackActivitiesFragment frag = new TrackActivitiesFragment();
        Bundle b = new Bundle();
        b.putInt("TracksForMeFragment.Args.ARG_MUSIC_SOURCE", itemSource);
        b.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", vPaddingTop);
        b.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", vPaddingSide);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Starts empty in onCreateView and grows only through appendTracks.
     */
    protected TrackLibraryAdapter mAdapter;
    protected MusicSource mLibrary;
    protected MusicSourceListener mLibraryListener;

    /**
     * mOffset is the size of the latest result list and the offset of the next request; mHasMore
     * gates scroll-triggered fetching.
     */
    protected int mOffset;
    protected boolean mHasMore;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Check mandatory args
        Bundle args = getArguments();
        if(!args.containsKey("TracksForMeFragment.Args.ARG_MUSIC_SOURCE"))
        {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }

        int musicSource = args.getInt("TracksForMeFragment.Args.ARG_MUSIC_SOURCE");
        mLibrary = MultiSourceManager.getInstance().getSource(musicSource);

        // Appends asynchronously delivered results, then unregisters itself, which is why each
        // request registers it again first.
        mLibraryListener = new MusicSourceListener()
        {
            @Override
            public void onMyActivityTracks(MusicSource.Result<Track> response)
            {
                appendTracks(response);
                mLibrary.unregister(mLibraryListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_favorited_tracks_for_me, container, false);
        setupEmptyView(view, getString(R.string.fragment_all_tracks_empty_view));

        // The parent fragment is cast to TrackSelectionListener, so a parent that does not
        // implement it throws ClassCastException here.
        mAdapter = new TrackLibraryAdapter(getActivity(), new ArrayList<Track>(), (TrackSelectionListener) getParentFragment());

        final View emptyView = view.findViewById(R.id.layout_empty_view);
        listView = (ListView) view.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) view.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = view.findViewById(R.id.list_fast_scroll);
        listView.setEmptyView(emptyView);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
        // The list gets only top padding; the side padding goes to the fast-scroll container
        // below.
        listView.setPadding(0, paddingTop, 0, 0);

        // Apply the paddings to the scrollbar
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        // Init fast scrolling
        quickScroll.init(4, listView, mAdapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey), getResources().getColor(R.color.application_orange_color), getResources().getColor(R.color.transparent));
        quickScroll.setIndicatorColor(getResources().getColor(R.color.fast_scroll_indicator_bg), getResources().getColor(R.color.fast_scroll_indicator_bg), getResources().getColor(R.color.fast_scroll_indicator_text));


        // Fetch first page
        mHasMore = false;
        mOffset = 0;
        if(mLibrary instanceof SoundCloudLibrary)
        {
            mLibrary.register(mLibraryListener);
            // A result may both be returned here and delivered to the listener; appending twice is
            // harmless because appendTracks adds only entries past the adapter's count.
            appendTracks(((SoundCloudLibrary) mLibrary).getMyActivityTracks(mOffset));
        }

        return view;
    }

    protected void appendTracks(MusicSource.Result<Track> response)
    {
        // Result code 42 skips appending, but the empty state is still updated below.
        if(response.getResultCode() != 42)
        {
            // The result list is treated as cumulative. With 20 tracks shown and 40 returned,
            // entries 20–39 are appended and mOffset becomes 40; mHasMore is true for a total of
            // 100 and false for 40. A list no larger than the adapter adds nothing.
            if(response.getResultList().size() > mAdapter.getCount())
            {
                // Append new tracks to the library adapter
                mAdapter.addTracks(response.getResultList().subList(mAdapter.getCount(), response.getResultList().size()));
                mAdapter.notifyDataSetChanged();

                // The loaded size is the next offset, more is available while it differs from the total
                mOffset = response.getResultList().size();
                mHasMore = response.getTotal() != response.getResultList().size();
            }
        }

        updateEmptyState(response.getResultCode());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The rounded top is set only when idle and redrawn at once; while scrolling the flag is
        // cleared without a notify, so it takes effect on the next redraw.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            mAdapter.setRoundedTop(true);
            mAdapter.notifyDataSetChanged();
        }
        else
        {
            mAdapter.setRoundedTop(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Fires when the last visible position is within one screen of the end: with 50 items and
        // 10 visible, at position 40 or beyond. Each qualifying scroll event requests again while
        // mHasMore holds.
        if(mHasMore && totalItemCount >= visibleItemCount && view.getLastVisiblePosition() >= (totalItemCount - visibleItemCount))
        {
            appendTracks(fetchNextPage());
        }
    }

    /**
     * The cast relies on callers: onScroll runs this only when mHasMore is true, which needs an
     * earlier append from a SoundCloud request.
     */
    protected MusicSource.Result<Track> fetchNextPage()
    {
        mLibrary.register(mLibraryListener);
        return ((SoundCloudLibrary) mLibrary).getMyActivityTracks(mOffset);
    }

    @Override
    protected void setupEmptyView(View view, String placeHolderText)
    {
        super.setupEmptyView(view, placeHolderText);

        // Reload requests from the current offset, which is 0 while nothing has loaded.
        emptyReloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mLibrary instanceof SoundCloudLibrary)
                {
                    appendTracks(fetchNextPage());
                }
            }
        });
    }
}
