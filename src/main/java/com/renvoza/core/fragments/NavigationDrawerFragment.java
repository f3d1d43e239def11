/*
 * Drawer fragment listing enabled music sources in a fixed order followed by a Nearby row, and
 * turning row selection into calls on the host's NavigationDrawerCallbacks. The host must
 * implement those callbacks and call setUp(int, DrawerLayout) before setUp(Toolbar), because the
 * toggle is built on the stored DrawerLayout; drawerToggle is then needed by
 * onConfigurationChanged and onOptionsItemSelected. Selection passes through network and
 * restricted-mode checks before the adapter highlight and selectedItem change. A SourceListener
 * registered from onAttach to onDetach rebuilds the rows when a source registers and tries to keep
 * the same item selected.
 */
package com.renvoza.core.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.SourceListener;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.NavigationDrawerAdapter;
import com.renvoza.core.models.MusicSourceNavigationDrawerItem;
import com.renvoza.core.models.NavigationDrawerItem;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.MusicSourceHelper;
import com.renvoza.core.share.PurchaseNavigator;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.remote.RemoteSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {

    private ListView drawerListView;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationDrawerAdapter drawerAdapter;
    private DrawerLayout drawerLayout;

    /**
     * Whether the user has already opened the drawer. Until then the drawer is shown on launch.
     * Stored in the shared preferences.
     */
    private boolean drawerLearned;

    /**
     * Set once the drawer has been set up.
     */
    private boolean drawerReady;

    private View drawerView;

    /**
     * Adapter position of the selected row, excluding the list header; -1 means nothing has been
     * selected through selectPosition yet.
     */
    private int selectedPosition = -1;

    /**
     * True when state was restored, which stops the drawer from auto-opening again after a
     * rotation.
     */
    private boolean restoredState;

    private NavigationDrawerCallbacks callbacks;

    /**
     * Maps a source id to its rank in the drawer; sources with no entry are sorted after all
     * ranked ones.
     */
    private SparseArray<Integer> drawerPositionOrder;

    /**
     * Kept alongside selectedPosition so the selection can be found again after refreshDrawerItems
     * rebuilds the rows.
     */
    private NavigationDrawerItem selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Define the bind between source ids and their order
        drawerPositionOrder = new SparseArray<>();
        drawerPositionOrder.put(0, 0);
        drawerPositionOrder.put(1, 1);
        // Ids 2 and 3 are deliberately ranked in reverse, so source 3 is listed before source 2.
        drawerPositionOrder.put(3, 2);
        drawerPositionOrder.put(2, 3);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        drawerLearned =
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean
                        ("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            // Restores the position saved in onSaveInstanceState under the same key.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restoredState = true;
        } else {
            selectedPosition = -1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the fragment receives onOptionsItemSelected and can pass home clicks to the
        // drawer toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                AppResourceIds.LayoutRes.fragment_navigation_drawer,
                container,
                false);

        drawerListView =
                (ListView) view
                        .findViewById(AppResourceIds.IdRes.fragment_navigation_drawer_list);
        View drawerHeaderView = inflater.inflate(
                AppResourceIds.LayoutRes.fragment_navigation_drawer_header,
                drawerListView, false);
        drawerListView.addHeaderView(drawerHeaderView);

        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header, so subtracting the header count gives adapter
                // positions; a click on the header itself gives -1, which selectPosition turns
                // into a back press.
                selectPosition(position - drawerListView.getHeaderViewsCount(), false);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // Rows are built here, not in onCreateView, so setUp must be called after the view exists
        // and before any selection or source refresh.
        drawerAdapter = new NavigationDrawerAdapter(getContext(), buildDrawerItems());
        // Row 0 is highlighted and kept as selectedItem, but selectedPosition is left as it was,
        // so a first click on row 0 from the -1 state still runs the full selection path.
        drawerAdapter.setSelectedPosition(0);
        selectedItem = drawerAdapter.getItem(0);
        drawerListView.setAdapter(drawerAdapter);

        this.drawerLayout.setDrawerShadow(AppResourceIds.DrawableRes.drawer_shadow, Gravity
                .START);

        // Auto-opens only for a user who has never closed the drawer and only on a fresh start.
        if (!drawerLearned && !restoredState) {
            this.drawerLayout.openDrawer(drawerView);
        }

        drawerReady = true;
    }

    public void setUp(Toolbar toolbar) {
        // Requires an AppCompatActivity with a support action bar, otherwise the cast or the calls
        // on the returned bar fail.
        final ActionBar actionBarCompat = getActionBarCompat();
        actionBarCompat.setDisplayHomeAsUpEnabled(true);
        actionBarCompat.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(getActivity(),    /* host Activity */
                drawerLayout,                    /* DrawerLayout object */
                toolbar,
                AppResourceIds.StringIds.fragment_navigation_drawer_open,
                AppResourceIds.StringIds.fragment_navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can finish closing after the fragment is detached; without this check
                // getActivity() would be null below.
                if (!isAdded()) {
                    return;
                }

                // If the user hasn't 'learned' about the drawer, mark it as learned.
                if (!drawerLearned) {
                    // The field is set before the preference write so later closes skip the write;
                    // apply() saves asynchronously.
                    drawerLearned = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean
                                    ("navigation_drawer_learned", true).apply();
                }

                // Force redraw
                getActivity().supportInvalidateOptionsMenu();

                if (callbacks != null) {
                    callbacks.onDrawerSettled();
                }
            }
        };

        // Defer code dependent on restoration of previous instance state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // The toggle is installed as the drawer listener so its onDrawerClosed override runs on
        // every close.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time, not later on the
            // first callback.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        // The listener is registered for the attached lifetime and removed in onDetach; callbacks
        // is cleared there too, which is why every callback use checks for null.
        MultiSourceManager.getInstance().addListener(musicSourceListener);
    }

    @Override
    public void onDetach() {
        MultiSourceManager.getInstance().removeListener(musicSourceListener);
        callbacks = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; anything else goes to
        // the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Selects the drawer item with the given id. For music source rows the source id has to match
     * too.
     *
     * @param itemId The identifier of the drawer item.
     * @param sourceId The identifier of the music source, used for music source rows.
     */
    public void selectItemByIdAndSource(int itemId, int sourceId) {
        // Indexes into the adapter items, which excludes the header, so i matches the positions
        // selectPosition expects; the first matching row wins.
        for (int i = 0; i < drawerAdapter.getItems().size(); i++) {
            NavigationDrawerItem item = (NavigationDrawerItem) drawerAdapter.getItems().get(i);
            if (item.getId() == itemId) {
                // Id -10 marks music source rows: every such row shares that id, so the source id
                // decides, while any other id is unique and selects at once.
                if (itemId != -10) {
                    selectPosition(i, true);
                    return;
                } else if (((MusicSourceNavigationDrawerItem) item).getMusicSource().getId() ==
                        sourceId) {
                    selectPosition(i, true);
                    return;
                }
            }
        }
    }

    /**
     *
     * @param position The position of the drawer item to select.
     * @param programmatic Whether the selection comes from code rather than from a click on the
     *                     drawer list.
     */
    private void selectPosition(int position, boolean programmatic) {
        // Re-selecting the current position does nothing, and a position of -1 (the header) goes
        // to the back-press branch at the end.
        if (selectedPosition != position && position > -1) {
            NavigationDrawerItem item = drawerAdapter.getItem(position);

            // Offline, every row but the first is refused, not only online ones; a popup is shown
            // only for Nearby (-40) or a remote source other than RenvozaMixSource, so a local
            // source row at position 2 is refused silently.
            if (position != 0 && !AppUtils.isNetworkConnected(getActivity())) {
                // Without network, warn when the Nearby section or an online source was chosen
                if (item.getId() == -40) {
                    PurchaseNavigator.showNoInternetPopup(
                            getActivity(),
                            getActivity().getSupportFragmentManager());
                } else if (item instanceof MusicSourceNavigationDrawerItem) {

                    MusicSource musicSource = ((MusicSourceNavigationDrawerItem) item)
                            .getMusicSource();

                    if (musicSource instanceof RemoteSource &&
                            !(musicSource instanceof RenvozaMixSource)) {
                        PurchaseNavigator.showNoInternetPopup(
                                getActivity(),
                                getActivity().getSupportFragmentManager());
                    }
                }

                if (!programmatic) {
                    // A click on an unavailable item changes nothing
                    return;
                }
                // A programmatic request falls back to row 0 instead of being dropped, and then
                // continues through the usual checks with that row.
                item = drawerAdapter.getItem(0);
                position = 0; // fall back to the first item
            }

            if (item.isSelectable()) {
                // Restricted mode blocks every selectable row except media store sources and the
                // rows with ids -20 and -40; for example a remote source row is blocked while the
                // Nearby row passes.
                boolean shouldBlock = AppConfig.isRestrictedMode() &&
                        !(item instanceof MusicSourceNavigationDrawerItem &&
                                (((MusicSourceNavigationDrawerItem) item)
                                        .getMusicSource() instanceof
                                        MediaStoreLibrary)) &&
                        item.getId() != -20 &&
                        item.getId() != -40;

                // A blocked row closes the drawer and reports onDrawerItemBlocked, but leaves
                // selection and highlight unchanged and sends no navigation callback.
                if (shouldBlock) {
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(drawerView);
                    }
                    if (callbacks != null) {
                        callbacks.onDrawerItemBlocked();
                    }
                    return;
                } else {
                    selectedPosition = position;
                    drawerAdapter.setSelectedPosition(selectedPosition);
                    selectedItem = drawerAdapter.getItem(selectedPosition);
                }
            }

            // Non-selectable rows skip the selection update above but still close the drawer and
            // are reported to the host.
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(drawerView);
            }

            if (callbacks != null) {
                callbacks.onNavigationItemSelected(item);
                // onSelectionFinished is sent only for programmatic selections, so a click
                // produces just onNavigationItemSelected.
                if (programmatic) {
                    callbacks.onSelectionFinished();
                }
            }
        } else if (position == -1) {
            // Clicking the header is treated as a back press on the host activity.
            getActivity().onBackPressed();
        }
    }

    private ActionBar getActionBarCompat() {
        return ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private List<NavigationDrawerItem> buildDrawerItems() {
        FragmentActivity activity = getActivity();
        List<NavigationDrawerItem> drawerItemList = new ArrayList<>();

        // Sources 1 and 10 are removed from the returned list before sorting, so they never get a
        // row.
        List<MusicSource> musicSources = MultiSourceManager.getInstance()
                .getEnabledSources();
        // sources 1 and 10 get no drawer row
        musicSources.remove(MultiSourceManager.getInstance().getSource(1));
        musicSources.remove(MultiSourceManager.getInstance().getSource(10));

        Collections.sort(musicSources, new Comparator<MusicSource>() {
            @Override
            public int compare(MusicSource lhs, MusicSource rhs) {
                Integer lhsOrder = drawerPositionOrder.get(lhs.getId());
                Integer rhsOrder = drawerPositionOrder.get(rhs.getId());
                // Unranked sources sort after ranked ones; for example enabled ids 0, 2, 3 end up
                // as 0, 3, 2 because their ranks are 0, 3, 2.
                if (lhsOrder == null) {
                    return 1;
                } else if (rhsOrder == null) {
                    return -1;
                } else {
                    return lhsOrder.compareTo(rhsOrder);
                }
            }
        });

        int pos = 0;
        int drawerItemPos = 0;
        while (pos < musicSources.size()) {
            MusicSource musicSource = musicSources.get(pos);

            // Count of the sources with id 0 or 10
            if (musicSource.getId() == 0 ||
                    musicSource.getId() == 10) {
                ++drawerItemPos;
            }

            String musicSourceLabel = MusicSourceHelper.getMusicSourceName(activity,
                    musicSource);
            int musicSourceIcon = MusicSourceHelper.getMusicSourceIcon(musicSource);

            NavigationDrawerItem drawerItem = new MusicSourceNavigationDrawerItem(
                    musicSourceIcon,
                    musicSource,
                    musicSourceLabel);

            // pos always equals the list size here, so each insert appends and the rows follow the
            // sorted order.
            drawerItemList.add(pos, drawerItem);
            ++pos;
        }

        // Add the nearby fragment right after the sources
        drawerItemList.add(pos,
                new NavigationDrawerItem(-40, AppResourceIds.DrawableRes.ic_nearby, getString(
                        AppResourceIds.StringIds.nearby_fragment_title), true));

        return drawerItemList;
    }

    /**
     * Created with the fragment so the same instance can be both added in onAttach and removed in
     * onDetach.
     */
    private SourceListener musicSourceListener = new SourceListener() {
        @Override
        public void onSourceRegistered(MusicSource musicSource, int state) {
            refreshDrawerItems();
        }
    };

    @SuppressLint("NewApi")
    private void refreshDrawerItems() {
        // Rows are rebuilt from the current enabled sources; the old selectedItem is kept to find
        // the same row again.
        drawerAdapter.clear();
        drawerAdapter.addAll(buildDrawerItems());

        for (int i = 0; i < drawerAdapter.getCount(); ++i) {
            NavigationDrawerItem item = drawerAdapter.getItem(i);
            // If no rebuilt row matches, selectedItem and selectedPosition keep their old values
            // even though the rows may have moved.
            if (isSameItem(selectedItem, item)) {
                selectedItem = item;
                selectedPosition = drawerAdapter.getPosition(selectedItem);
                drawerAdapter.setSelectedPosition(selectedPosition);
                break;
            }
        }
        drawerAdapter.notifyDataSetChanged();
    }

    private boolean isSameItem(NavigationDrawerItem first, NavigationDrawerItem second) {
        if (first == null && second == null) {
            return true;
        } else if (first == null || second == null) {
            return false;
        } else if (first.getId() != second.getId()) {
            return false;
        } else {
            // Source rows all share one id, so they are told apart by source id; for example two
            // -10 rows for sources 0 and 3 are different. Equal ids mean both items are source
            // rows, which makes the cast of second valid.
            if (first instanceof MusicSourceNavigationDrawerItem) {
                MusicSourceNavigationDrawerItem firstSourceItem = (MusicSourceNavigationDrawerItem) first;
                MusicSourceNavigationDrawerItem secondSourceItem = (MusicSourceNavigationDrawerItem) second;

                return firstSourceItem.getMusicSource().getId() == secondSourceItem.getMusicSource().getId();
            } else {
                return true;
            }
        }
    }

    /**
     * Implemented by the host activity and cast in onAttach; each call is skipped while the
     * fragment is detached.
     */
    public interface NavigationDrawerCallbacks {
        void onDrawerSettled();

        void onDrawerItemBlocked();

        void onNavigationItemSelected(NavigationDrawerItem item);

        void onSelectionFinished();
    }
}
