/*
 * Shows one page of tracks from a music source, chosen by id, in a list with a quick-scroll bar.
 * newInstance packs the source id and paddings into arguments; onCreate reads them and resolves
 * the source, its local track source and the adapter before onCreateView wires the views. Reloads
 * on resume, on a qualifying activity result and from the empty view's reload button all read
 * through loadCurrentPage. Listener callbacks hand their result straight to updateTracks, which
 * replaces the adapter contents and refreshes the empty state. Header banners for the limited and
 * full pack builds send clicks to onClick, which opens the store or asks the host activity to
 * refresh.
 */
package com.renvoza.core.fragments.streaming.edjingmix;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapter.library.LibraryAdapter;
import com.renvoza.core.share.DeviceUtils;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.selection.RefreshListener;
import com.renvoza.core.share.PurchaseNavigator;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.Source.Result;
import com.sdk.android.djit.source.local.LocalSource;
import com.sdk.android.djit.source.remote.RemoteSource;

public class MixLibraryFragment extends ScrollingFragment implements View.OnClickListener {

    /**
     * Source id from the arguments, used to look up both library and sourceHelper in
     * MultiSourceManager.
     */
    protected int musicSource;

    /**
     * Listener that is notified when there is changes in the library.
     */
    protected MusicSourceListener libraryListener;
    /**
     * Page index passed to getLocalTracks; this class only ever sets it to 0, in onCreateView.
     */
    protected int currentPage;
    protected LibraryAdapter adapter;
    protected ListView mixListView;

    /**
     * Its runtime type decides which header banner is added and whether onCreateView registers the
     * listener; onDetach unregisters from it when non-null.
     */
    protected MusicSource library;

    /**
     * Supplies the page-indexed local track lists that loadCurrentPage returns.
     */
    protected LocalSource sourceHelper;

    /**
     * The fragment must be created through this factory, because onCreate throws
     * IllegalStateException when the music source key is absent.
     */
    public static MixLibraryFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        MixLibraryFragment fragment = new MixLibraryFragment();

        Bundle args = new Bundle();
        args.putInt("TrackListFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 42 reloads the current page; any other code leaves the list as it is.
        if (resultCode == 42) {
            updateTracks(loadCurrentPage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Guards against construction without newInstance, whose Bundle always carries this key.
        if (!args.containsKey("TrackListFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }

        musicSource = args.getInt("TrackListFragment.Args.ARG_MUSIC_SOURCE");
        library = MultiSourceManager.getInstance().getSource(musicSource);

        // The adapter exists before any view is built, so the listener and onCreateView can both
        // use it.
        adapter = new LibraryAdapter(this);

        sourceHelper = MultiSourceManager.getInstance().getTrackSource(musicSource);
        library = MultiSourceManager.getInstance().getSource(musicSource);

        // Tracks the source reports are passed straight to updateTracks, without a fresh read
        // through loadCurrentPage.
        libraryListener = new MusicSourceListener() {

            @Override
            public void onTracksLoaded(Result<Track> result) {
                updateTracks(result);
            }

        };

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResourceIds.LayoutRes.fragment_list_mixes, container, false);
        Context context = root.getContext();

        // setupEmptyView must run before the empty view is looked up; this class's override also
        // wires the reload button.
        setupEmptyView(root, getString(AppResourceIds.StringIds.fragment_list_mix_empty_view));
        final View emptyView = root.findViewById(AppResourceIds.IdRes.layout_empty_view);

        mixListView = (ListView) root.findViewById(AppResourceIds.IdRes.list_fast_scroll_list);
        quickScroll = (QuickScroll) root.findViewById(AppResourceIds.IdRes.list_fast_scroll_quickscroll);
        fastScrollLayout = root.findViewById(AppResourceIds.IdRes.list_fast_scroll);

        // FOR LIMITED VERSION
        if (AppConfig.isLimitedVersion() && library instanceof MediaStoreLibrary) {
            // At most one banner is added: the limited header needs both the limited build and a
            // MediaStoreLibrary, and the full pack check runs only when that test fails.
            addLimitedHeader(inflater);
        } else if (AppConfig.isFullPackVersion() && library instanceof RenvozaMixSource) {
            addFullPackHeader(inflater);
        }

        // The list shows emptyView instead of rows while the adapter is empty.
        mixListView.setEmptyView(emptyView);

        lifecycleHelper = AppConfig.getListHelperFactory().create(getActivity(), mixListView, adapter);

        mixListView.setOnScrollListener(this);
        // The list gets the inherited top padding plus a bottom padding from the
        // lib_item_height_x1_5 dimension; the quick-scroll bar takes only the top padding, and the
        // outer layout takes the side padding.
        mixListView.setPadding(0, paddingTop, 0, getActivity().getResources().getDimensionPixelSize(AppResourceIds.DimenRes.lib_item_height_x1_5));
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(3, mixListView, adapter, 1);
        // Handlebar and indicator colours are resolved from resources against the inflated view's
        // context.
        quickScroll.setHandlebarColor(android.support.v4.content.ContextCompat.getColor(context, AppResourceIds.ColorIds.platine_general_grey),
                android.support.v4.content.ContextCompat.getColor(context, AppResourceIds.ColorIds.application_orange_color),
                android.support.v4.content.ContextCompat.getColor(context, AppResourceIds.ColorIds.transparent));
        quickScroll.setIndicatorColor(android.support.v4.content.ContextCompat.getColor(context, AppResourceIds.ColorIds.fast_scroll_indicator_bg),
                android.support.v4.content.ContextCompat.getColor(context, AppResourceIds.ColorIds.fast_scroll_indicator_bg),
                android.support.v4.content.ContextCompat.getColor(context, AppResourceIds.ColorIds.fast_scroll_indicator_text));

        // Reset on every view creation, so a recreated view reads page 0 again.
        currentPage = 0;
        updateFooter(0);

        // The listener is registered and the first page requested only for RenvozaMixSource. Other
        // sources get their first load from onResume.
        if (library instanceof RenvozaMixSource) {
            library.register(libraryListener);
            updateTracks(loadCurrentPage());
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(AppResourceIds.ColorIds.action_bar_background)));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs for every source type, so a RenvozaMixSource reads the page twice on first display:
        // once in onCreateView and once here.
        updateTracks(loadCurrentPage());
    }

    /**
     * For any status other than 42, a non-null list replaces the adapter contents, and the adapter
     * is notified even when no list came back. Status 42 leaves the rows already on screen. The
     * status is always passed on to updateEmptyState.
     */
    protected void updateTracks(MusicSource.Result<Track> tracksResult) {
        int status = tracksResult.getResultCode();

        boolean noNetworkConnection = (status == 42);
        if (!noNetworkConnection) {
            if (tracksResult != null && tracksResult.getResultList() != null) {
                // Clear before add, so each result replaces the rows instead of appending to them.
                adapter.clear();
                adapter.addTracks(tracksResult.getResultList());
            }

            adapter.notifyDataSetChanged();
        }

        updateEmptyState(status);
    }

    /**
     * Both header methods also turn off the list's own fast scroll and vertical scrollbar, which
     * leaves QuickScroll as the only scroll handle.
     */
    private void addLimitedHeader(LayoutInflater inflater) {
        View header = inflater.inflate(AppResourceIds.LayoutRes.header_limited_version, null, false);
        // The click target is a child view of the header, and its id is what onClick matches.
        header.findViewById(AppResourceIds.IdRes.header_limited)
                .setOnClickListener(this);
        mixListView.addHeaderView(header);
        mixListView.setFastScrollEnabled(false);
        mixListView.setVerticalScrollBarEnabled(false);
    }

    private void addFullPackHeader(LayoutInflater inflater) {
        View header = inflater.inflate(AppResourceIds.LayoutRes.header_lib_fullpack, null, false);
        header.findViewById(AppResourceIds.IdRes.header_fullpack)
                .setOnClickListener(this);

        ImageView background = (ImageView) header.findViewById(AppResourceIds.IdRes.header_fullpack_bg);
        // Low devices get a flat colour instead of the banner drawable.
        if (DeviceUtils.isLowDevice()) {
            background.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(), AppResourceIds.ColorIds.low_device_loading_background));
        } else {
            background.setBackgroundResource(AppResourceIds.DrawableRes.bg_store_ban);
        }

        mixListView.addHeaderView(header);
        mixListView.setFastScrollEnabled(false);
        mixListView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The null check covers a source lookup that returned null.
        if (library != null) {
            library.unregister(libraryListener);
        }
    }

    /**
     * Reads the page from the local track source of the music source.
     */
    private Result<Track> loadCurrentPage() {
        return sourceHelper.getLocalTracks(currentPage);
    }

    @Override
    protected void setupEmptyView(View root, String message) {
        super.setupEmptyView(root, message);
        // emptyReloadButton is set up by the superclass call above, so the listener can only be
        // attached after it.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTracks(loadCurrentPage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; clicks from any other view are ignored.
        int viewId = v.getId();

        if (viewId == AppResourceIds.IdRes.header_limited) {
            PurchaseNavigator.openMarket(getActivity(), "libraryBanner");
        } else if (viewId == AppResourceIds.IdRes.header_fullpack) {
            // The full pack banner needs a host activity that implements RefreshListener; any
            // other host fails fast with IllegalStateException.
            if (getActivity() instanceof RefreshListener) {
                ((RefreshListener) getActivity()).refresh();
            } else {
                throw new IllegalStateException("Parent activity should implement LibraryOpenStoreActivity");
            }
        }
    }
}
