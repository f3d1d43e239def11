/*
 * Shows the artists of one music source, either all of them or those matching a search, in a list
 * with fast scroll and an optional banner header. onCreate picks the source from the arguments and
 * chooses a listener by whether a search parameter is set. onCreateView builds the list, registers
 * that listener and loads the first page; onDestroyView unregisters the listener. Pages come from
 * fetchArtists at the current offset and go through onArtistsLoaded, which is also where the
 * listener forwards asynchronous results. onScroll asks for the next page near the bottom while
 * hasMore is set, and a header click either opens the market or asks the activity to refresh.
 */
package com.renvoza.core.fragments.commons;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.bumptech.glide.Glide;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.adapter.library.ArtistLibraryAdapter;
import com.renvoza.core.share.DeviceUtils;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.selection.RefreshListener;
import com.renvoza.core.share.PurchaseNavigator;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Fragment containing {@link ListView} of loaded artists.
 */
public class ArtistListFragment extends ScrollingFragment implements
        View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Key for Artist list fragment arguments containing the music source id.
     */
    private static final String ARG_MUSIC_SOURCE = "ArtistListFragment.Args.ARG_MUSIC_SOURCE";

    /**
     * Key for Artist list fragment arguments containing search value when fragment is used in
     * search.
     */
    private static final String ARG_SEARCH_PARAMETER = "ArtistListFragment.Args.ARG_SEARCH_PARAMETER";

    /** Loads all content. */
    protected MusicSource source;
    /** Listener for library source. */
    protected MusicSourceListener listener;
    /** Adapter containing displayed artists. */
    protected ArtistLibraryAdapter adapter;

    /** Search parameter used to build this fragment. May be null. */
    protected String searchParameter;

    /** {@link ListView} offset in request to load artists. */
    protected int offset;
    /** Defines if more elements are available on the source. */
    protected boolean hasMore;

    /**
     * Creates new {@link ArtistListFragment} with provided music source and search value.
     *
     * @param musicSource the id of the source used by this fragment.
     * @param searchParameter defines the search returned in this fragment
     * @param paddingTop the top padding
     * @param paddingSide the left/right padding
     * @return constructed {@link ArtistListFragment}.
     */
    public static ArtistListFragment newInstance(int musicSource,
                                                 String searchParameter,
                                                 int paddingTop,
                                                 int paddingSide) {
        // A null searchParameter is still stored under its key, and it later selects the list-all
        // mode.
        ArtistListFragment fragment = new ArtistListFragment();

        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt(ARG_MUSIC_SOURCE, musicSource);
        fragmentArgs.putString(ARG_SEARCH_PARAMETER, searchParameter);
        fragmentArgs.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        fragmentArgs.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(fragmentArgs);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // containsKey is true for a key stored with a null value, so a fragment from newInstance
        // with no search passes this check. A fragment built without newInstance fails here.
        if (!args.containsKey(ARG_MUSIC_SOURCE) || !args.containsKey(ARG_SEARCH_PARAMETER)) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }

        int musicSource = args.getInt(ARG_MUSIC_SOURCE);
        source = MultiSourceManager.getInstance().getSource(musicSource);

        searchParameter = args.getString(ARG_SEARCH_PARAMETER);

        // The listener is fixed here by the search mode. A null value gets ArtistAllListener, fed
        // by onArtistsLoaded callbacks, and any other value gets ArtistSearchListener, which also
        // checks the query. Both hand results back through their fragment field.
        if (searchParameter == null) {
            ArtistAllListener allListener = new ArtistAllListener();
            allListener.fragment = this;
            listener = allListener;
        } else {
            ArtistSearchListener searchListener = new ArtistSearchListener();
            searchListener.fragment = this;
            listener = searchListener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = getContext();
        View fragment = inflater.inflate(R.layout.fragment_list_artists,
                                         container,
                                         false);

        String noArtist = getString(R.string.fragment_all_artists_empty_view);
        setupEmptyView(fragment, noArtist);

        adapter = new ArtistLibraryAdapter(getActivity(), source);

        View emptyView = fragment.findViewById(R.id.layout_empty_view);
        listView = (ListView) fragment.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) fragment.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = fragment.findViewById(R.id.list_fast_scroll);
        // At most one banner header is added, with the limited one taking priority, and only for
        // MediaStoreLibrary sources. Headers are added before the adapter is attached, which older
        // ListView versions require.
        if (AppConfig.isLimitedVersion() && source instanceof MediaStoreLibrary) {
            addLimitedHeader(inflater);
        } else if (AppConfig.isFullPackBannerEnabled() && getActivity() instanceof RefreshListener && source instanceof MediaStoreLibrary) {
            addFullPackHeader(inflater);
        }
        listView.setEmptyView(emptyView);
        // For a MediaStoreLibrary source, the adapter is passed to the helper made by the
        // configured factory instead of being set on the list here.
        if (source instanceof MediaStoreLibrary) {
            lifecycleHelper = AppConfig.getListHelperFactory().create(getActivity(), listView, adapter);
        } else {
            listView.setAdapter(adapter);
        }
        listView.setOnScrollListener(this);

        //Set the padding for the list view
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(3,
                listView,
                adapter,
                1);

        quickScroll.setHandlebarColor(ContextCompat.getColor(context, R.color.platine_general_grey),
                ContextCompat.getColor(context, R.color.application_orange_color),
                ContextCompat.getColor(context, R.color.transparent));

        quickScroll.setIndicatorColor(ContextCompat.getColor(context, R.color.fast_scroll_indicator_bg),
                ContextCompat.getColor(context, R.color.fast_scroll_indicator_bg),
                ContextCompat.getColor(context, R.color.fast_scroll_indicator_text));

        // Offset and hasMore are reset for each new view, so the first request starts at 0 and
        // scrolling does not page until a result says more exist.
        offset = 0;
        hasMore = false;
        updateFooter(0);

        // Registered here and unregistered in onDestroyView, so each view holds one registration.
        // The synchronous fetch below and later listener callbacks both feed onArtistsLoaded.
        source.register(listener);

        onArtistsLoaded(fetchArtists());

        return fragment;
    }

    private void addLimitedHeader(LayoutInflater inflater) {
        View topir = inflater.inflate(R.layout.header_limited_version, null, false);
        topir.findViewById(R.id.header_limited).setOnClickListener(this);
        listView.addHeaderView(topir);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    private void addFullPackHeader(LayoutInflater inflater) {
        View topir = inflater.inflate(R.layout.header_lib_fullpack, null, false);
        topir.findViewById(R.id.header_fullpack).setOnClickListener(this);
        ImageView headerBg = (ImageView) topir.findViewById(R.id.header_fullpack_bg);

        // Low devices get a plain background colour instead of the banner image, which Glide loads
        // against the application context rather than this fragment.
        if (DeviceUtils.isLowDevice()) {
            headerBg.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.low_device_loading_background));
        } else {
            Glide.with(getContext().getApplicationContext())
                    .load(Integer.valueOf(R.drawable.bg_store_ban))
                    .into(headerBg);
        }

        listView.addHeaderView(topir);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so the source stops calling into a
        // fragment whose view is gone.
        source.unregister(listener);
        super.onDestroyView();
    }

    /**
     * Is called when {@link MusicSource} loaded artists.
     *
     * @param artists the loaded artists.
     */
    protected void onArtistsLoaded(MusicSource.Result<Artist> artists) {
        // The result list is taken as starting from the first artist, so only the part past what
        // the adapter already holds is added. For example, with 20 in the adapter, a list of 50
        // and a total of 120, items 20 to 49 are added, offset becomes 50 and hasMore becomes
        // true. A result no longer than the adapter adds nothing, such as the same page arriving
        // both from fetchArtists and from the listener. Results with code 42 are never appended.
        if (artists.getResultCode() != 42 && artists.getResultList().size() > adapter.getCount()) {
            adapter.addArtists(artists.getResultList().subList(adapter.getCount(),
                                                   artists.getResultList().size()));
            adapter.notifyDataSetChanged();
            offset = artists.getResultList().size();
            hasMore = artists.getTotal() != artists.getResultList().size();
        }

        // The empty state is updated for every result, including code 42 and results that add
        // nothing.
        updateEmptyState(artists.getResultCode());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter's idle flag follows the scroll state. The list is redrawn on reaching idle
        // so that visible rows rebind with the flag set.
        if (scrollState == SCROLL_STATE_IDLE) {
            adapter.setScrollIdle(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setScrollIdle(false);
        }
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // The next page is fetched near the bottom while more exist. For example, with 50 items
        // and 10 visible, the fetch fires once the last visible position reaches 40. The
        // totalItemCount >= visibleItemCount check keeps the threshold from going negative.
        if (hasMore
                && totalItemCount >= visibleItemCount
                && view.getLastVisiblePosition() >= (totalItemCount - visibleItemCount)) {
            onArtistsLoaded(fetchArtists());
        }
    }

    /**
     * Fetches a list of artists at the {@link ListView} current offset.
     *
     * @return the result {@link MusicSource.Result} of artists.
     */
    protected MusicSource.Result<Artist> fetchArtists() {
        updateFooter(1);

        if (searchParameter == null) {
            return source.getAllArtists(offset);
        } else {
            return source.searchArtists(searchParameter, offset);
        }
    }

    @Override
    protected void setupEmptyView(View fragment, String emptyString) {
        super.setupEmptyView(fragment, emptyString);

        // Retry fetches at the current offset, not from zero.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onArtistsLoaded(fetchArtists());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The full pack header is only added when the activity implements RefreshListener, so the
        // throw is reached only if that no longer holds.
        if (i == R.id.header_limited) {
            PurchaseNavigator.openMarket(getActivity(), "libraryBanner");
        } else if (i == R.id.header_fullpack) {
            if (getActivity() instanceof RefreshListener) {
                ((RefreshListener) getActivity()).refresh();
            } else {
                throw new IllegalStateException("Parent activity should implement LibraryOpenStoreActivity");
            }
        }
    }
}
