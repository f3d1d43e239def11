package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.soundcloudsource.library.oauth.ConnectionActivity;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.fragments.commons.AlbumListFragment;
import com.renvoza.core.fragments.commons.ArtistListFragment;
import com.renvoza.core.fragments.commons.TrackListFragment;
import com.renvoza.core.fragments.local.LocalLibraryFragment;
import com.renvoza.core.fragments.local.SampleListFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerConnectionLibraryFragment;
import com.renvoza.core.fragments.streaming.deezer.DeezerLibraryFragment;
import com.renvoza.core.fragments.streaming.soundcloud.SoundcloudConnectionLibraryFragment;
import com.renvoza.core.models.MusicSourceNavigationDrawerItem;
import com.renvoza.core.share.CorePreferences;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The music library opens on the device library, whose first page lists the tracks; a track is
 * loaded on the chosen deck or put in the queue from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LibraryActivity activity;
    private ListView tracks;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Night Drive/Nova - Alpha Step.wav", "Day Off/Orbit - Gamma Ray.wav");
        AppConfig.setLoadedTrackCount(0);
        QueueManager.getInstance().clearTracks();

        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LocalLibraryFragment library = (LocalLibraryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.library_container);
        TrackListFragment tracksPage = (TrackListFragment) library.getChildFragmentManager().getFragments().get(0);
        tracks = tracksPage.getListView();
    }

    private View row(int position) {
        return tracks.getAdapter().getView(position, null, tracks);
    }

    @Test
    public void theDeviceLibraryListsItsTracks() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tracks.getAdapter().getCount() - tracks.getFooterViewsCount(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.row_track_library_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave", "Gamma Ray"), titles);
    }

    @Test
    public void aTappedTrackIsLoadedOnTheChosenDeckAndTheLibraryCloses() {
        AppConfig.setSelectedDeck(1);

        row(2).performClick();

        assertEquals("Gamma Ray", DeckManager.getInstance(activity).getDeckTrack(1).getTrackName());
        assertTrue(activity.isFinishing());
        assertEquals(-10, shadowOf(activity).getResultCode());
    }

    @Test
    public void theFreeVersionLoadsNoMoreThanTenTracks() {
        AppConfig.setSelectedDeck(0);
        AppConfig.setLoadedTrackCount(10);

        row(0).performClick();

        assertNull(DeckManager.getInstance(activity).getDeckTrack(0));
        assertFalse(activity.isFinishing());
        // The popup offers the full version instead.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTappedCoverPutsTheTrackInTheQueue() {
        row(1).findViewById(R.id.row_track_library_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, QueueManager.getInstance().getTracks().size());
        assertEquals("Beta Wave", QueueManager.getInstance().getTracks().get(0).getTrackName());
    }

    @Test
    public void thePopupAfterQueueingATrackCanBeTurnedOff() {
        row(1).findViewById(R.id.row_track_library_cover).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        row(2).findViewById(R.id.row_track_library_cover).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertSame(popup, ShadowDialog.getLatestDialog());
        assertEquals(2, QueueManager.getInstance().getTracks().size());
        assertFalse(CorePreferences.isAddToQueuePopup(activity));
    }

    @Test
    public void aLongPressStartsASelectionThatGrowsByTapsAndGoesIntoTheQueue() throws Exception {
        LocalLibraryFragment library = (LocalLibraryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.library_container);
        TextView count = library.getView().findViewById(R.id.selection_toolbar_nb_selected_items);

        row(0).performLongClick();
        row(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 selected", count.getText().toString());
        Toolbar selectionToolbar = library.getView().findViewById(R.id.library_selection_toolbar);
        assertEquals(View.VISIBLE, selectionToolbar.getVisibility());
        library.onMenuItemClick(selectionToolbar.getMenu().findItem(R.id.selection_add_queue));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_all_ok).performClick();
        for (int i = 0; i < 500 && (QueueManager.getInstance().getTracks().size() < 2 || selectionToolbar.getVisibility() != View.GONE); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> queued = new ArrayList<>();
        for (Track track : QueueManager.getInstance().getTracks()) {
            queued.add(track.getTrackName());
        }
        assertEquals(Arrays.asList("Alpha Step", "Gamma Ray"), queued);
        // Queueing ends the selection.
        assertEquals(View.GONE, selectionToolbar.getVisibility());
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.library_container);
    }

    /**
     * Taps the drawer row of the music source.
     */
    private void tapSourceRow(int sourceId) {
        ListView drawer = activity.findViewById(R.id.library_navigation_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof MusicSourceNavigationDrawerItem
                    && ((MusicSourceNavigationDrawerItem) item).getMusicSource().getId() == sourceId) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer row for source " + sourceId);
    }

    @Test
    public void theDeezerRowShowsTheConnectionPromptUntilItIsPutOff() {
        tapSourceRow(2);
        assertTrue(content() instanceof DeezerConnectionLibraryFragment);

        content().getView().findViewById(R.id.later).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(content() instanceof DeezerLibraryFragment);
    }

    @Test
    public void theSoundCloudPromptOpensTheSignIn() {
        tapSourceRow(3);
        assertTrue(content() instanceof SoundcloudConnectionLibraryFragment);

        content().getView().findViewById(R.id.now).performClick();

        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getStringExtra("oauthUri").contains("response_type=code"));
    }

    @Test
    public void withoutNetworkAStreamingRowIsRefused() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        tapSourceRow(3);

        assertTrue(content() instanceof LocalLibraryFragment);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PurchaseNavigator.NoInternetDialog"));
    }

    @Test
    public void theQueueButtonOpensTheQueue() {
        activity.findViewById(R.id.queue_fab).performClick();

        assertEquals(QueueActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchMenuOpensTheSearch() {
        shadowOf(activity).clickMenuItem(R.id.menu_library_action_search);

        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFreeLibraryHasAScratchPageWithItsThreeSections() {
        ViewPager pager = content().getView().findViewById(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Scratch", pager.getAdapter().getPageTitle(1));

        ListView samples = LibraryPages.page(activity, 1, SampleListFragment.class).getListView();

        List<String> sections = new ArrayList<>();
        for (int i = 0; i < samples.getAdapter().getCount(); i++) {
            TextView title = (TextView) samples.getAdapter().getView(i, null, samples).findViewById(R.id.row_section_header_title);
            if (title != null) {
                sections.add(title.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Samples", "Instrumentals", "Loops"), sections);
    }

    @Test
    public void theScratchPageFromTheMixerListsTheBundledTracksAndATapLoadsOne() throws Exception {
        PlatineActivity mixer = LibraryPages.mixer();
        ListView samples = LibraryPages.page(LibraryPages.fromMixer(mixer), 1, SampleListFragment.class).getListView();
        assertEquals(Arrays.asList("Scratch sample", "Instrumental", "Loop 1", "Loop 2"),
                LibraryPages.texts(samples, R.id.row_track_library_title));

        LibraryPages.row(samples, R.id.row_track_library_title, "Loop 2").performClick();

        assertEquals("Loop 2", DeckManager.getInstance(mixer).getDeckTrack(0).getTrackName());
        assertTrue(SSDeck.getInstance().getDeckControllersForId(0).get(0).isLoaded());
    }

    @Test
    public void theLibraryOpensAgainOnThePageItWasLeftOn() {
        ActivityController<LibraryActivity> first = Robolectric.buildActivity(LibraryActivity.class).setup();
        LibraryPages.page(first.get(), 3, AlbumListFragment.class);
        first.pause().stop().destroy();

        LibraryActivity again = LibraryPages.open();

        Fragment library = again.getSupportFragmentManager().findFragmentById(R.id.library_container);
        assertEquals(3, ((ViewPager) library.getView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void theLimitedVersionBannerOpensTheStore() {
        ArtistListFragment artists = LibraryPages.page(activity, 2, ArtistListFragment.class);
        artists.getView().findViewById(R.id.header_limited).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fensalia.miix.ahangmp3pro", store.getDataString());
    }

    @Test
    public void aRefreshedLibraryShowsTheNewAlbumOnTheAlbumsPage() throws Exception {
        AlbumListFragment albums = LibraryPages.page(activity, 3, AlbumListFragment.class);
        DeviceLibrary.writeWav(new File(folder.newFolder("Sunrise"), "Orbit - Delta Dawn.wav"), 12);
        // The media store of the device takes in the new file.
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        // As the settings' "refresh library" does.
        ((MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0)).reload();
        shadowOf(Looper.getMainLooper()).idle();

        LibraryPages.row(albums.getListView(), R.id.row_album_library_title, "Sunrise");
    }
}
