package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.fragments.commons.ArtistListFragment;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An artist row of the library opens the artist's screen: each album followed by its numbered
 * tracks, a track loads on the deck and an album goes into the queue from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ArtistActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Night Drive/Nova - Alpha Step.wav", "Day Off/Nova - Gamma Ray.wav",
                "Sunrise/Orbit - Delta.wav");
        AppConfig.setLoadedTrackCount(0);
        QueueManager.getInstance().clearTracks();

        LibraryActivity library = LibraryPages.open();
        ArtistListFragment artists = LibraryPages.page(library, 2, ArtistListFragment.class);
        LibraryPages.row(artists.getListView(), R.id.row_artist_library_name, "Nova").performClick();
        activity = LibraryPages.next(library, ArtistActivity.class);
        list = activity.findViewById(R.id.activity_artist_list_view);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView album = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_album_simple_library_name);
            TextView track = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_track_number_title);
            TextView number = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_track_number_number);
            rows.add(album != null ? album.getText().toString() : number.getText() + " " + track.getText());
        }
        return rows;
    }

    @Test
    public void theArtistShowsEachAlbumWithItsNumberedTracks() {
        assertEquals(Arrays.asList("Night Drive", "1 Alpha Step", "2 Beta Wave", "Day Off", "1 Gamma Ray"), rows());
    }

    @Test
    public void aTappedTrackIsLoadedOnTheDeckAndTheLibraryCloses() {
        AppConfig.setSelectedDeck(0);

        LibraryPages.row(list, R.id.row_track_number_title, "Beta Wave").performClick();

        assertEquals("Beta Wave", DeckManager.getInstance(activity).getDeckTrack(0).getTrackName());
        assertTrue(activity.isFinishing());
        assertEquals(-10, shadowOf(activity).getResultCode());
    }

    @Test
    public void theMenuOfAnAlbumQueuesThatAlbum() throws Exception {
        View album = LibraryPages.row(list, R.id.row_album_simple_library_name, "Night Drive");
        album.findViewById(R.id.row_album_overflow_button).performClick();
        // The support popup menu hands its item to the row.
        ((PopupMenu.OnMenuItemClickListener) album.getTag())
                .onMenuItemClick(new RoboMenuItem(R.id.popup_album_add_all_to_queue));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_all_ok).performClick();
        for (int i = 0; i < 500 && QueueManager.getInstance().getTracks().size() < 2; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<String> queued = new ArrayList<>();
        for (Track track : QueueManager.getInstance().getTracks()) {
            queued.add(track.getTrackName());
        }
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"), queued);
    }
}
