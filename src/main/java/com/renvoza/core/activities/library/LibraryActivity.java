package com.renvoza.core.activities.library;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.belberio.android.sdk.soundcloudsource.library.SoundcloudSource;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.utils.LibListActivity;
import com.renvoza.core.fragments.NavigationDrawerFragment;
import com.renvoza.core.fragments.local.LocalLibraryFragment;
import com.renvoza.core.fragments.nearby.NearbyLibraryFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerConnectionLibraryFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerLibraryFragment;
import com.renvoza.core.fragments.streaming.soundcloud.SoundcloudConnectionLibraryFragment;
import com.renvoza.core.fragments.streaming.soundcloud.SoundcloudLibraryFragment;
import com.renvoza.core.models.MusicSourceNavigationDrawerItem;
import com.renvoza.core.models.NavigationDrawerItem;
import com.renvoza.core.nearby.NearbyMasterManager;
import com.renvoza.core.nearby.dialog.NearbySettingsDialog;
import com.renvoza.core.selection.PositionListener;
import com.renvoza.core.selection.RefreshListener;
import com.renvoza.core.selection.Toggleable;
import com.renvoza.core.selection.ToolbarHost;
import com.renvoza.core.share.PurchaseNavigator;
import com.renvoza.core.share.convert.DeezerSessionState;
import com.sdk.android.djit.source.remote.RemoteSource;

/**
 * Music library: a drawer lists the music sources and Nearby, and the content shows the library of
 * the chosen source (its connection prompt while a streaming source is not connected).
 * <p>
 * Layout activity_library: a DrawerLayout (library_drawer_layout) holding the content container
 * (library_container) with the queue button (queue_fab) over it, and the drawer fragment
 * (library_navigation_drawer, a NavigationDrawerFragment) at the start edge.
 */
public class LibraryActivity extends LibListActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        ToolbarHost, RefreshListener, PositionListener, SoundcloudSource.ConnectionListener, NearbySettingsDialog.Callback {

    /**
     * Extra: id of the music source to open, the device library when absent.
     */
    public static final String EXTRA_SOURCE_ID = "LibraryActivity.Extra.EXTRA_SOURCE_ID";

    /**
     * A Deezer connection prompt answered "later" is shown again after this delay.
     */
    private static final long DEEZER_PROMPT_DELAY_MS = 24L * 60L * 60L * 1000L;

    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment drawerFragment;
    private int currentSourceId = -1;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_library);

        drawerLayout = findViewById(R.id.library_drawer_layout);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.library_navigation_drawer);
        drawerFragment.setUp(R.id.library_navigation_drawer, drawerLayout);

        drawerFragment.selectItemByIdAndSource(-10, getIntent().getIntExtra(EXTRA_SOURCE_ID, 0));
        if (currentSourceId == -1) {
            // The requested source has no row: the first row is shown.
            drawerFragment.selectItemByIdAndSource(-10, 0);
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (soundSystemEnabled && getSoundcloudSource() != null) {
            getSoundcloudSource().addListener(this);
        }
    }

    @Override
    protected void onPause() {
        if (soundSystemEnabled && getSoundcloudSource() != null) {
            getSoundcloudSource().removeListener(this);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.library_container);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (!(content instanceof Toggleable) || !((Toggleable) content).isEnabled()) {
            super.onBackPressed();
        }
    }

    //// NavigationDrawerCallbacks

    @Override
    public void onDrawerSettled() {
    }

    @Override
    public void onDrawerItemBlocked() {
        PurchaseNavigator.openMarket(this, "libraryDrawer");
    }

    @Override
    public void onNavigationItemSelected(NavigationDrawerItem item) {
        if (item.getId() == -40) {
            currentSourceId = -40;
            showContent(new NearbyLibraryFragment());
        } else if (item instanceof MusicSourceNavigationDrawerItem) {
            showSource(((MusicSourceNavigationDrawerItem) item).getMusicSource().getId());
        }
    }

    @Override
    public void onSelectionFinished() {
    }

    //// ToolbarHost

    @Override
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        drawerFragment.setUp(toolbar);
    }

    //// RefreshListener: the full-pack header of the lists opens the store.

    @Override
    public void refresh() {
        PurchaseNavigator.openMarket(this, "libraryHeader");
    }

    //// PositionListener: a source asks to be shown again, e.g. once connected.

    @Override
    public void onPositionChanged(int sourceId) {
        if (sourceId == currentSourceId) {
            showSource(sourceId);
        } else {
            drawerFragment.selectItemByIdAndSource(-10, sourceId);
        }
    }

    //// SoundCloud connection: the library replaces the connection prompt and back.

    @Override
    public void onLoggedIn() {
        if (currentSourceId == 3) {
            showSource(3);
        }
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoggedOut() {
        if (currentSourceId == 3) {
            showSource(3);
        }
    }

    //// NearbySettingsDialog.Callback: once named, the queue is shared with the devices nearby.

    @Override
    public void onSave(int requestCode) {
        NearbyMasterManager host = NearbyMasterManager.getInstance(getApplicationContext());
        host.updateContext(this);
        host.publishPlaylist();
    }

    @Override
    public void onCancel(int requestCode) {
    }

    /**
     * Shows the library of the source, or its connection prompt.
     */
    protected void showSource(int sourceId) {
        currentSourceId = sourceId;
        Fragment fragment;
        if (sourceId == 2) {
            fragment = isDeezerPromptDue()
                    ? DeezerConnectionLibraryFragment.newInstance(2)
                    : DeezerLibraryFragment.newInstance(2);
        } else if (sourceId == 3) {
            fragment = getSoundcloudSource().isConnected()
                    ? SoundcloudLibraryFragment.newInstance(3)
                    : SoundcloudConnectionLibraryFragment.newInstance(3);
        } else {
            fragment = LocalLibraryFragment.newInstance(sourceId);
        }
        showContent(fragment);
    }

    private void showContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.library_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The Deezer prompt shows while Deezer is not connected, unless the user turned it off or put
     * it off less than a day ago.
     */
    private boolean isDeezerPromptDue() {
        RemoteSource deezer = (RemoteSource) MultiSourceManager.getInstance().getSource(2);
        DeezerSessionState state = DeezerSessionState.load(this);
        return !deezer.getConnectableSource().isConnected()
                && state.getShowConnectionPrompt()
                && System.currentTimeMillis() - state.getTimestamp() > DEEZER_PROMPT_DELAY_MS;
    }

    /**
     * @return the SoundCloud connection, null when SoundCloud is not a source of the app.
     */
    private SoundcloudSource getSoundcloudSource() {
        SoundCloudLibrary soundCloud = (SoundCloudLibrary) MultiSourceManager.getInstance().getSource(3);
        return soundCloud == null ? null : (SoundcloudSource) soundCloud.getConnectableSource();
    }
}
