/*
 * Shows the albums of one music source in a quick-scroll list, either every album or the results
 * for one search query. onCreate resolves the source from an integer argument and builds a
 * listener matched to the mode. onCreateView sets up the list, registers that listener and asks
 * for the first page. Pages are requested from the current loadedCount offset, and their results
 * arrive both as the return value of loadNextPage and through the listener. Both paths go through
 * onAlbumsLoaded, which appends only the albums beyond those the adapter already holds. Scrolling
 * near the end asks for more while hasMore is true, and onDestroyView unregisters the listener.
 */
package com.renvoza.core.fragments.commons;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapter.library.AlbumLibraryAdapter;
import com.renvoza.core.share.DeviceUtils;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.selection.RefreshListener;
import com.renvoza.core.share.PurchaseNavigator;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.Source.Result;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * Fragment used to display albums using a {@link AlbumLibraryAdapter}.
 */
public class AlbumListFragment extends ScrollingFragment implements View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * The {@link AlbumLibraryAdapter} used to display the album.
     */
    protected AlbumLibraryAdapter albumAdapter;

    /**
     * The current album source from the MultiSourceLib.
     */
    protected MusicSource albumSource;

    /**
     * The listener called when albums are loaded.
     */
    protected MusicSourceListener albumsListener;

    /**
     * The current search query.
     */
    protected String searchQuery;

    /**
     * The current number of items loaded.
     */
    protected int loadedCount;

    /**
     * True if there is still some pages to load.
     */
    protected boolean hasMore;

    /**
     * Creates a new {@link AlbumListFragment} given a list of albums or a search query.
     *
     * @param musicSource the music source identifier.
     * @param searchQuery search query, can be null.
     * @param topPadding the top padding for the header view.
     * @param sidePadding the side padding.
     * @return a new instance of {@link AlbumListFragment}.
     */
    public static AlbumListFragment newInstance(int musicSource, String searchQuery,
            int topPadding, int sidePadding) {
        // The keys written here must match the ones read back in onCreate; the two padding keys
        // are read by ScrollingFragment.onCreate into paddingTop and paddingSide.
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putInt("AlbumListFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putString("AlbumListFragment.Args.ARG_SEARCH_PARAMETER", searchQuery);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", topPadding);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", sidePadding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Only the music source key is required. A missing search key makes getString return null,
        // which selects the all-albums mode.
        if (!args.containsKey("AlbumListFragment.Args.ARG_MUSIC_SOURCE") || !args
                .containsKey("AlbumListFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }
        int type = args.getInt("AlbumListFragment.Args.ARG_MUSIC_SOURCE");
        albumSource = MultiSourceManager.getInstance().getSource(type);
        searchQuery = args.getString("AlbumListFragment.Args.ARG_SEARCH_PARAMETER");
        // createListener reads searchQuery, so it must run after the query has been read on the
        // line above.
        albumsListener = createListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        View v = inflater.inflate(AppResourceIds.LayoutRes.fragment_list_albums, container,
                false);

        // The overridden setupEmptyView below also wires the reload button, so the empty view must
        // be set up before any load can fail.
        setupEmptyView(v, getString(AppResourceIds.StringIds
                        .fragment_all_albums_empty_view));

        albumAdapter = new AlbumLibraryAdapter(activity, albumSource);

        View emptyView = v.findViewById(AppResourceIds.IdRes.layout_empty_view);

        listView = (ListView) v.findViewById(AppResourceIds.IdRes.list_fast_scroll_list);
        quickScroll = (QuickScroll) v
                .findViewById(AppResourceIds.IdRes.list_fast_scroll_quickscroll);
        fastScrollLayout = v.findViewById(AppResourceIds.IdRes.list_fast_scroll);

        // The limited-version banner takes precedence over the full-pack header. Both appear only
        // for MediaStoreLibrary sources, and the full-pack header also needs an activity
        // implementing RefreshListener, which onClick requires when that header is tapped.
        if (AppConfig.isLimitedVersion() && albumSource instanceof MediaStoreLibrary) {
            addLimitedBanner(inflater);
        } else if (AppConfig.isFullPackBannerEnabled() && getActivity() instanceof RefreshListener
                && albumSource instanceof MediaStoreLibrary) {
            addFullPackHeader(inflater);
        }

        listView.setEmptyView(emptyView);

        // For MediaStoreLibrary sources, the adapter and list go to a helper from the app config
        // factory instead of being set here. ScrollingFragment forwards onResume and onDestroy to
        // that helper.
        if (albumSource instanceof MediaStoreLibrary) {
            lifecycleHelper = AppConfig.getListHelperFactory().create(getActivity(), listView, albumAdapter);
        } else {
            listView.setAdapter(albumAdapter);
        }
        listView.setOnScrollListener(this);
        // The same top padding is applied to the list and to the quick scroll, so that the quick
        // scroll track starts where the list content does.
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);

        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);
        quickScroll.init(3, listView, albumAdapter, 1);
        quickScroll.setHandlebarColor(ContextCompat
                        .getColor(activity, AppResourceIds.ColorIds
                                        .platine_general_grey),
                ContextCompat.getColor(activity, AppResourceIds.ColorIds
                                        .application_orange_color),
                ContextCompat.getColor(activity, AppResourceIds.ColorIds.transparent)
        );
        quickScroll
                .setIndicatorColor(ContextCompat.getColor(activity,
                        AppResourceIds.ColorIds.fast_scroll_indicator_bg),
                        ContextCompat.getColor(activity, AppResourceIds.ColorIds
                                .fast_scroll_indicator_bg),
                        ContextCompat.getColor(activity, AppResourceIds.ColorIds
                                        .fast_scroll_indicator_text));

        // Paging state is reset on each new view. updateFooter(0) inflates the footer and sets
        // footerLoadingView, which must happen before loadNextPage calls updateFooter(1);
        // otherwise the loading view could not be shown.
        hasMore = false;
        loadedCount = 0;
        updateFooter(0);

        // The listener is registered before the first request, so results the source delivers
        // later through the listener still reach this fragment.
        albumSource.register(albumsListener);

        // The result returned by the request is also handled at once, so albums already in it
        // appear without waiting for a listener callback.
        onAlbumsLoaded(loadNextPage());
        return v;
    }

    private void addLimitedBanner(LayoutInflater inflater) {
        View headerView = inflater.inflate(AppResourceIds.LayoutRes.header_limited_version, null,
                false);
        headerView.findViewById(AppResourceIds.IdRes.header_limited)
                .setOnClickListener(this);

        listView.addHeaderView(headerView);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    private void addFullPackHeader(LayoutInflater inflater) {
        View headerView = inflater.inflate(AppResourceIds.LayoutRes.header_lib_fullpack, null,
                false);
        headerView.findViewById(AppResourceIds.IdRes.header_fullpack)
                .setOnClickListener(this);
        ImageView backgroundView = (ImageView) headerView
                .findViewById(AppResourceIds.IdRes.header_fullpack_bg);
        if (DeviceUtils.isLowDevice()) {
            backgroundView.setBackgroundColor(
                    ContextCompat.getColor(getActivity(),
                            AppResourceIds.ColorIds.low_device_loading_background));
        } else {
            Glide.with(getContext().getApplicationContext())
                    .load(Integer.valueOf(AppResourceIds.DrawableRes.bg_store_ban))
                    .into(backgroundView);
        }

        listView.addHeaderView(headerView);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateView, so each created view holds exactly
        // one registration.
        albumSource.unregister(albumsListener);
    }

    /**
     * Adds the newly loaded albums to the adapter and updates the empty view state.
     *
     * @param result the loaded albums.
     */
    protected void onAlbumsLoaded(Result<Album> result) {
        // A result with code 42 adds nothing, but it still updates the empty state. The code
        // treats the result list as cumulative and appends only the part past the adapter's count.
        // For example, with 20 albums in the adapter and 35 in the list, subList(20, 35) adds 15,
        // loadedCount becomes 35, and hasMore stays true unless the total is 35. A repeated
        // delivery of the same list adds nothing and leaves the paging state unchanged.
        if (result.getResultCode() != 42) {
            if (result.getResultList().size() > albumAdapter.getCount()) {
                albumAdapter
                        .addAlbums(result.getResultList().subList(albumAdapter.getCount(),
                                result.getResultList().size()));
                albumAdapter.notifyDataSetChanged();

                loadedCount = result.getResultList().size();
                hasMore = result.getTotal() != result.getResultList().size();
            }
        }
        // updateEmptyState also drives the footer: a loading code shows the loading view, and the
        // other handled codes hide it.
        updateEmptyState(result.getResultCode());
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        // The adapter gets the idle flag, and a refresh is forced only when scrolling stops, so
        // that rows drawn during the scroll are redrawn in the idle state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            albumAdapter.setScrollIdle(true);
            albumAdapter.notifyDataSetChanged();
        } else {
            albumAdapter.setScrollIdle(false);
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The super call keeps the scroll listener, quick scroll and player controls notified
        // before paging is checked.
        super.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);

        // The next page is requested once the last visible position reaches the final screenful.
        // For example, with 30 items and 10 visible, any last visible position of 20 or more
        // triggers a request.
        if (hasMore && totalItemCount >= visibleItemCount && listView
                .getLastVisiblePosition() >= totalItemCount - visibleItemCount) {
            onAlbumsLoaded(loadNextPage());
        }
    }

    /**
     * Creates a listener which wil be notified by the {@link #albumSource}.
     *
     * @return an album listener.
     */
    protected MusicSourceListener createListener() {
        // With a null query, the listener takes the source's all-album loads. Otherwise it takes
        // search updates, but only those whose query equals this fragment's query, so results for
        // other searches on the same source are ignored.
        return searchQuery == null ? new MusicSourceListener() {
            @Override
            public void onAlbumsLoaded(Result<Album> result) {
                AlbumListFragment.this.onAlbumsLoaded(result);
            }
        } : new MusicSourceListener() {
            @Override
            public void onSearchAlbumsUpdated(Result<Album> result) {
                if (result.getQuery().equals(searchQuery)) {
                    AlbumListFragment.this.onAlbumsLoaded(result);
                }
            }
        };
    }

    /**
     * Loads the next page and shows the footer loading view.
     *
     * @return a future page result containing the next page.
     */
    protected Result<Album> loadNextPage() {
        // The footer's loading view is shown before the request. The offset is loadedCount, so
        // each call continues after the albums already received.
        updateFooter(1);
        return searchQuery == null ? albumSource.getAllAlbums(loadedCount)
                : albumSource.searchAlbums(searchQuery, loadedCount);
    }

    @Override
    protected void setupEmptyView(View inflatedView, String defaultText) {
        super.setupEmptyView(inflatedView, defaultText);
        // The reload button retries from the current offset and sends the result through the same
        // handling as a normal page.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAlbumsLoaded(loadNextPage());
            }

        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The limited banner opens the store with a fixed placement tag. The full-pack header
        // calls the activity's refresh and throws if the activity does not implement
        // RefreshListener.
        if (viewId == AppResourceIds.IdRes.header_limited) {
            PurchaseNavigator.openMarket(getActivity(), "libraryBanner");
        } else if (viewId == AppResourceIds.IdRes.header_fullpack) {
            if (!(getActivity() instanceof RefreshListener)) {
                throw new IllegalStateException(
                        "Parent activity should implement LibraryOpenStoreActivity");
            }
            ((RefreshListener) getActivity()).refresh();
        }
    }
}
