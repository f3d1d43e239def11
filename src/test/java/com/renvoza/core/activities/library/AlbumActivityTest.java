package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.fragments.commons.AlbumListFragment;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.source.MusicSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An album screen lists the album's tracks and launches an automix of them: they go first in the
 * queue and the library closes with the automix result.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Night Drive/Nova - Alpha Step.wav", "Day Off/Orbit - Gamma Ray.wav");
        QueueManager.getInstance().clearTracks();
    }

    @Test
    public void anAlbumRowOfTheLibraryOpensTheAlbumWithItsTracks() {
        LibraryActivity library = LibraryPages.open();
        AlbumListFragment albums = LibraryPages.page(library, 3, AlbumListFragment.class);
        LibraryPages.row(albums.getListView(), R.id.row_album_library_title, "Night Drive").performClick();
        AlbumActivity activity = LibraryPages.next(library, AlbumActivity.class);

        assertEquals("Night Drive", ((TextView) activity.findViewById(R.id.activity_album_clipping_header_album_name))
                .getText().toString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.listView.getAdapter().getCount(); i++) {
            titles.add(((TextView) activity.listView.getAdapter().getView(i, null, activity.listView)
                    .findViewById(R.id.row_track_number_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"), titles);
    }

    @Test
    public void anAlbumStartedFromAContextThatIsNoScreenOpensInANewTask() {
        MusicSource library = MultiSourceManager.getInstance().getSource(0);
        Album album = library.searchAlbums("night", 0).getResultList().get(0);
        Application app = RuntimeEnvironment.getApplication();

        AlbumActivity.start(app, album, library);
        AlbumActivity.startWithTransition(app, album, library, new View(app));

        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void theSortDialogOffersTheThreeOrdersAndKeepsTheChosenOne() {
        MusicSource library = MultiSourceManager.getInstance().getSource(0);
        Album album = library.searchAlbums("night", 0).getResultList().get(0);
        LibraryActivity host = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        AlbumActivity.start(host, album, library);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_sort_by);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.menu_sort_by);
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void launchingAnAutomixQueuesTheAlbumFirstAndClosesTheLibrary() {
        MusicSource library = MultiSourceManager.getInstance().getSource(0);
        QueueManager.getInstance().addTrack(library.searchTracks("gamma", 0).getResultList().get(0));
        Album album = library.searchAlbums("night", 0).getResultList().get(0);

        LibraryActivity host = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        AlbumActivity.start(host, album, library);
        Intent albumIntent = shadowOf(host).getNextStartedActivity();
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.listView.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.menu_action_launch_automix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Alpha Step", QueueManager.getInstance().getTracks().get(0).getTrackName());
        assertEquals("Beta Wave", QueueManager.getInstance().getTracks().get(1).getTrackName());
        assertEquals("Gamma Ray", QueueManager.getInstance().getTracks().get(2).getTrackName());
        assertTrue(activity.isFinishing());
        assertEquals(-40, shadowOf(activity).getResultCode());
    }
}
