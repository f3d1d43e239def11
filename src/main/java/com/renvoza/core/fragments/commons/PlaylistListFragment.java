/*
 * Shows the playlists of one music source, either all of them or those matching a search, in a
 * list with fast scroll and an optional banner header. There are two loading paths, chosen in
 * reload. For MediaStoreLibrary sources, loadPlaylists clears the adapter and fills it in one
 * pass, in sections, from source id 10 and from this fragment's source. Other sources page through
 * fetchPlaylists and onPlaylistsLoaded, driven by offset and hasMore, and the listener from
 * createListener feeds asynchronous results into the same method. Dialog receivers, alive from
 * onCreateView to onDestroyView, reload after a playlist is deleted, created or renamed. For
 * source id 0, a broadcaster alive from onCreate to onDestroy reloads on playlist creation.
 */
package com.renvoza.core.fragments.commons;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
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
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.adapter.library.LibraryPlaylistAdapter;
import com.renvoza.core.share.DeviceUtils;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.receivers.ReceiverBroadcaster;
import com.renvoza.core.selection.RefreshListener;
import com.renvoza.core.share.PurchaseNavigator;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog;
import com.renvoza.core.ui.dialog.CreatePlaylistDialog.CreatePlaylistReceiver;
import com.renvoza.core.ui.dialog.DeletePlaylistDialog;
import com.renvoza.core.ui.dialog.DeletePlaylistDialog.DeletePlaylistReceiver;
import com.renvoza.core.ui.dialog.EditPlaylistNameDialog;
import com.renvoza.core.ui.dialog.EditPlaylistNameDialog.EditPlaylistNameReceiver;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

import java.util.List;

/**
 * Fragment containing {@link ListView} of loaded playlists.
 */
public class PlaylistListFragment extends ScrollingFragment implements View.OnClickListener {

    /**
     * Key for Playlist list fragment arguments containing the music source id.
     */
    private static final String ARG_MUSIC_SOURCE = "PlaylistListFragment.Args.ARG_MUSIC_SOURCE";

    /**
     * Key for Playlist list fragment arguments containing search value when fragment is used in
     * search.
     */
    private static final String ARG_SEARCH_PARAMETER = "PlaylistListFragment.Args.ARG_SEARCH_PARAMETER";

    /**
     * These receivers exist only between onCreateView and onDestroyView; each one clears the
     * adapter and calls reload after its dialog finishes.
     */
    private DeletePlaylistReceiver deletePlaylistReceiver;
    private CreatePlaylistReceiver createPlaylistReceiver;
    private EditPlaylistNameReceiver editPlaylistNameReceiver;

    /** Loads all content. */
    protected MusicSource source;
    /** Listener for the source. */
    protected MusicSourceListener listener;
    /** Adapter containing displayed playlists. */
    protected LibraryPlaylistAdapter adapter;

    /** Search parameter used to build this fragment. May be null. */
    protected String searchParameter;

    /** {@link ListView} offset in request to load playlists. */
    protected int offset;
    /** Defines if more elements are available on the source. */
    protected boolean hasMore;

    /**
     * Custom BroadcastReceiver to update the playlist list
     * after the creation of a new playlist.
     */
    private ReceiverBroadcaster newPlaylistReceiver;

    /**
     * Creates new instance of {@link PlaylistListFragment} with provided music source and search
     * value.
     *
     * @param musicSource the id of the source used by this fragment.
     * @param searchParameter defines the search returned in this fragment.
     * @param paddingTop the top padding
     * @param paddingSide the left/right padding
     * @return built {@link PlaylistListFragment}.
     */
    public static PlaylistListFragment newInstance(int musicSource,
                                                   String searchParameter,
                                                   int paddingTop,
                                                   int paddingSide) {
        // A null searchParameter is still stored under its key, which lets the containsKey check
        // in onCreate pass and selects the list-all mode.
        PlaylistListFragment fragment = new PlaylistListFragment();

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
        if (!args.containsKey(ARG_MUSIC_SOURCE) || !args.containsKey(ARG_SEARCH_PARAMETER)) {
            throw new IllegalStateException("Missing args. Please use newInstance()");
        }

        int musicSource = args.getInt(ARG_MUSIC_SOURCE);
        source = MultiSourceManager.getInstance().getSource(musicSource);

        // searchParameter must be set before createListener is called below, because
        // createListener chooses its listener type from it.
        searchParameter = args.getString(ARG_SEARCH_PARAMETER);

        // register to broadcast
        listener = createListener();
        // Only source id 0 gets this broadcaster. It is registered here and unregistered in
        // onDestroy, so it outlives the view, and it refills the list through loadPlaylists
        // directly rather than through reload.
        if (musicSource == 0) {
            newPlaylistReceiver = new ReceiverBroadcaster(getContext()) {
                @Override
                protected void onPlaylistCreated() {
                    super.onPlaylistCreated();
                    Log.d("PLAYLIST", "NEW PLAYLIST CREATED");
                    loadPlaylists();
                }
            };
            ReceiverBroadcaster.register(newPlaylistReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The application context is used both for the adapter and for registering the dialog
        // receivers below.
        Context context = getActivity().getApplicationContext();
        View fragment = inflater.inflate(R.layout.fragment_list_playlists, container, false);

        String noPlaylist = getString(R.string.fragment_list_playlists_empty_view);
        setupEmptyView(fragment, noPlaylist);

        adapter = new LibraryPlaylistAdapter(context, source);

        View emptyView = fragment.findViewById(R.id.layout_empty_view);
        listView = (ListView) fragment.findViewById(R.id.list_fast_scroll_list);
        quickScroll = (QuickScroll) fragment.findViewById(R.id.list_fast_scroll_quickscroll);
        fastScrollLayout = fragment.findViewById(R.id.list_fast_scroll);
        if (AppConfig.isLimitedVersion() && source instanceof MediaStoreLibrary) {
            addLimitedHeader(inflater);
        } else if (AppConfig.isFullPackBannerEnabled() && getActivity() instanceof RefreshListener && source instanceof MediaStoreLibrary) {
            addFullPackHeader(inflater);
        }
        listView.setEmptyView(emptyView);
        // Unlike ArtistListFragment, the adapter is set directly for every source type.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        //Set the padding for the list view
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);


        quickScroll.init(3,
                listView,
                adapter,
                1);

        quickScroll.setHandlebarColor(getResources().getColor(R.color.platine_general_grey),
                getResources().getColor(R.color.application_orange_color),
                getResources().getColor(R.color.transparent));

        quickScroll.setIndicatorColor(getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_bg),
                getResources().getColor(R.color.fast_scroll_indicator_text));

        updateFooter(0);

        // The listener is registered before the first load, so asynchronous results reach
        // onPlaylistsLoaded.
        source.register(listener);

        reload();

        // Dialog receivers
        deletePlaylistReceiver = new DeletePlaylistDialog.DeletePlaylistReceiver() {
            @Override
            protected void onPlaylistDeleted(long playlistId) {
                adapter.clear();
                reload();
            }
        };

        createPlaylistReceiver = new CreatePlaylistDialog.CreatePlaylistReceiver() {
            @Override
            protected void onPlaylistCreated() {
                adapter.clear();
                reload();
            }
        };

        editPlaylistNameReceiver = new EditPlaylistNameDialog.EditPlaylistNameReceiver() {
            @Override
            protected void onPlaylistNameEdited(long playlistId, String newName) {
                adapter.clear();
                reload();
            }
        };

        // These registrations pair with the unregister calls in onDestroyView.
        DeletePlaylistReceiver.register(context, deletePlaylistReceiver);
        EditPlaylistNameReceiver.register(context, editPlaylistNameReceiver);
        CreatePlaylistReceiver.register(context, createPlaylistReceiver);

        return fragment;
    }

    /**
     * Replaces the adapter contents with up to two sections: playlists from source id 10 first,
     * then those of this fragment's source. Each section is added only if its list is non-empty,
     * so no empty section title appears. Both reads take only page 0.
     */
    private void loadPlaylists() {
        adapter.clear();

        //Load playlists of the playlist multisource (source id 10)
        DjitPlaylistMultisource djitSource
                = (DjitPlaylistMultisource) (AppConfig.getMultiSourceManager()
                .getSource(10));
        // The cast throws ClassCastException if id 10 maps to a different source type.
        List<Playlist> djPlaylists
                = djitSource.getAllPlaylists(0).getResultList();
        if (!djPlaylists.isEmpty()) {
            adapter.addPlaylists(djPlaylists,
                    getString(R.string.playlist_fragment_section_multisource));
        }

        //Load playlists from source
        List<Playlist> playlists = source.getAllPlaylists(0).getResultList();
        if (!playlists.isEmpty()) {
            adapter.addPlaylists(playlists,
                    getString(R.string.playlist_fragment_section_local));
        }

        // Fixed codes are passed because this path has no source result code, so the footer and
        // empty view end in the same state on every call.
        updateFooter(2);
        updateEmptyState(2);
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

        if (DeviceUtils.isLowDevice()) {
            headerBg.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(),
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
        // The listener and dialog receivers go with the view; the broadcaster from onCreate stays
        // until onDestroy.
        source.unregister(listener);

        FragmentActivity activity = getActivity();
        DeletePlaylistReceiver.unregister(activity, deletePlaylistReceiver);
        EditPlaylistNameReceiver.unregister(activity, editPlaylistNameReceiver);
        CreatePlaylistReceiver.unregister(activity, createPlaylistReceiver);

        super.onDestroyView();
    }

    /**
     * Called when {@link MusicSource} loaded playlists.
     *
     * @param playlists the loaded playlists.
     */
    protected void onPlaylistsLoaded(MusicSource.Result<Playlist> playlists) {
        // The result list is taken as starting from the first playlist. For example, with 30 in
        // the adapter, a list of 45 and a total of 45, items 30 to 44 are added with no section
        // title, offset becomes 45 and hasMore becomes false. Code 42, or a list no longer than
        // the adapter, adds nothing, but the empty state still updates.
        if (playlists.getResultCode() != 42 && playlists.getResultList().size() > adapter.getCount()) {
            adapter.addPlaylists(playlists.getResultList().subList(adapter.getCount(),
                                                playlists.getResultList().size()), null);
            adapter.notifyDataSetChanged();
            offset = playlists.getResultList().size();
            hasMore = playlists.getTotal() != playlists.getResultList().size();
        }

        updateEmptyState(playlists.getResultCode());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // reload sets hasMore to false on the MediaStoreLibrary path, so paging stays off there
        // unless a listener result sets it again. For example, with 40 items and 8 visible, a
        // fetch fires once the last visible position reaches 32.
        if (hasMore
                && totalItemCount >= visibleItemCount
                && view.getLastVisiblePosition() >= (totalItemCount - visibleItemCount)) {
            onPlaylistsLoaded(fetchPlaylists());
        }
    }

    /**
     * Creates a listener for the {@link MusicSource} used by this fragment.
     *
     * @return the listener
     */
    protected MusicSourceListener createListener() {
        // The branch is fixed when the listener is created, but the query check reads
        // searchParameter at call time. Search updates for any other query are dropped, since the
        // source may report results of other searches.
        if (searchParameter == null) {
            return new MusicSourceListener() {

                @Override
                public void onPlaylistsLoaded(MusicSource.Result<Playlist> playlists) {
                    PlaylistListFragment.this.onPlaylistsLoaded(playlists);
                }
            };
        } else {
            return new MusicSourceListener() {

                @Override
                public void onSearchPlaylistsUpdated(MusicSource.Result<Playlist> playlists) {
                    if (!playlists.getQuery().equals(searchParameter)) {
                        return;
                    }
                    PlaylistListFragment.this.onPlaylistsLoaded(playlists);
                }
            };
        }
    }

    /**
     * Fetches a list of playlists at the {@link ListView} current offset.
     *
     * @return the result {@link MusicSource.Result} of playlists.
     */
    protected MusicSource.Result<Playlist> fetchPlaylists() {
        updateFooter(1);

        if (searchParameter == null) {
            return source.getAllPlaylists(offset);
        } else {
            return source.searchPlaylists(searchParameter, offset);
        }
    }

    @Override
    protected void setupEmptyView(View fragment, String emptyString) {
        super.setupEmptyView(fragment, emptyString);

        // Retry goes through reload, so it takes the same path as the first load.
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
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

    /**
     * MediaStoreLibrary sources are loaded whole into sections with paging turned off. Other
     * sources fetch a page at the current offset and apply it the same way as a listener result.
     */
    private void reload() {
        if (source instanceof MediaStoreLibrary) {
            hasMore = false;
            loadPlaylists();
        } else {
            onPlaylistsLoaded(fetchPlaylists());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // newPlaylistReceiver is only created for source id 0, hence the null check.
        if (newPlaylistReceiver != null) {
            ReceiverBroadcaster.unregister(newPlaylistReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is redrawn on each resume without fetching again.
        adapter.notifyDataSetChanged();
    }
}
