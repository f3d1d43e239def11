package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.fragments.commons.PlaylistListFragment;
import com.renvoza.core.fragments.commons.TrackListFragment;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The playlists page lists the app playlists, then the device playlists, each under its header;
 * a playlist made from a track row appears there, and a row opens the playlist's tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LibraryActivity library;
    private List<Track> tracks;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Night Drive/Nova - Alpha Step.wav", "Day Off/Orbit - Gamma Ray.wav");
        MediaStoreLibrary device = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
        tracks = device.getAllTracks(0).getResultList();
        device.createPlaylist("Road", Arrays.asList(tracks.get(2), tracks.get(0)));
        ((DjitPlaylistMultisource) MultiSourceManager.getInstance().getSource(10))
                .createPlaylist("Warm up", Arrays.asList(tracks.get(1)));
        library = LibraryPages.open();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.row_section_header_title);
            TextView name = row.findViewById(R.id.transition_playlist_name);
            rows.add(header != null ? "# " + header.getText() : name.getText().toString());
        }
        return rows;
    }

    /**
     * Opens the playlist from the row of the playlists page that shows its name.
     */
    private static PlaylistActivity open(LibraryActivity library, PlaylistListFragment page, String name) {
        LibraryPages.row(page.getListView(), R.id.transition_playlist_name, name).performClick();
        return LibraryPages.next(library, PlaylistActivity.class);
    }

    /**
     * Taps the item of the popup that the overflow button of the track row shows; returns the
     * items the popup showed.
     */
    private static List<String> popupItem(ListView list, int row, String title) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.row_track_number_overflow_button).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString());
        }
        assertTrue("no popup item " + title, titles.contains(title));
        items.performItemClick(null, titles.indexOf(title), titles.indexOf(title));
        return titles;
    }

    @Test
    public void theAppPlaylistsComeBeforeTheDevicePlaylists() {
        PlaylistListFragment playlists = LibraryPages.page(library, 4, PlaylistListFragment.class);

        assertEquals(Arrays.asList("# App playlists", "Warm up", "# Device playlists", "Road"),
                rows(playlists.getListView()));
    }

    @Test
    public void theInfoButtonOfTheAppPlaylistsTellsWhatTheyHold() {
        ListView list = LibraryPages.page(library, 4, PlaylistListFragment.class).getListView();

        LibraryPages.row(list, R.id.row_section_header_title, "App playlists")
                .findViewById(R.id.row_section_header_popup_info).performClick();

        assertEquals("Playlists can hold tracks from several music sources.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aPlaylistMadeFromATrackRowIsListed() throws Exception {
        PlaylistListFragment playlists = LibraryPages.page(library, 4, PlaylistListFragment.class);
        TrackListFragment tracksPage = LibraryPages.page(library, 0, TrackListFragment.class);
        View row = LibraryPages.row(tracksPage.getListView(), R.id.row_track_library_title, "Alpha Step");
        ((PopupMenu.OnMenuItemClickListener) row.getTag())
                .onMenuItemClick(new RoboMenuItem(R.id.popup_music_add_to_playlist));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.dialog_edit_text_edit_text)).setText("Morning");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && rows(playlists.getListView()).size() < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("# App playlists", "Warm up", "# Device playlists", "Morning", "Road"),
                rows(playlists.getListView()));
    }

    @Test
    public void aPlaylistRowOpensItsTracksInOrder() {
        PlaylistListFragment playlists = LibraryPages.page(library, 4, PlaylistListFragment.class);
        LibraryPages.row(playlists.getListView(), R.id.transition_playlist_name, "Road").performClick();
        PlaylistActivity activity = LibraryPages.next(library, PlaylistActivity.class);

        ListView list = activity.findViewById(R.id.activity_album_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.row_track_number_title)).getText().toString());
        }
        assertEquals(Arrays.asList(tracks.get(2).getTrackName(), tracks.get(0).getTrackName()), titles);
    }

    @Test
    public void anAppPlaylistOpenedFromTheMixerListsItsTracksAndATapLoadsOneOnTheDeck() throws Exception {
        ((DjitPlaylistMultisource) MultiSourceManager.getInstance().getSource(10))
                .createPlaylist("Sea Shanties", Arrays.asList(tracks.get(2), tracks.get(0)));
        PlatineActivity mixer = LibraryPages.mixer();
        LibraryActivity fromMixer = LibraryPages.fromMixer(mixer);
        PlaylistActivity activity = open(fromMixer, LibraryPages.page(fromMixer, 4, PlaylistListFragment.class), "Sea Shanties");

        ListView list = activity.findViewById(R.id.activity_album_list_view);
        assertEquals(Arrays.asList(tracks.get(2).getTrackName(), tracks.get(0).getTrackName()),
                LibraryPages.texts(list, R.id.row_track_number_title));
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(tracks.get(0).getTrackName(), DeckManager.getInstance(mixer).getDeckTrack(0).getTrackName());
    }

    @Test
    public void aDevicePlaylistShowsItsNumberOfTracksInTheListAndOnItsScreen() throws Exception {
        LibraryActivity fromMixer = LibraryPages.fromMixer(LibraryPages.mixer());
        PlaylistListFragment page = LibraryPages.page(fromMixer, 4, PlaylistListFragment.class);
        View road = LibraryPages.row(page.getListView(), R.id.transition_playlist_name, "Road");
        assertEquals("2 tracks", ((TextView) road.findViewById(R.id.row_playlist_library_number_of_tracks)).getText().toString());

        PlaylistActivity activity = open(fromMixer, page, "Road");
        assertEquals("2 tracks", ((TextView) activity.findViewById(R.id.activity_album_clipping_header_artist_name)).getText().toString());
    }

    @Test
    public void aDevicePlaylistFromTheMixerLosesATrackAndIsRenamedButNotToNothing() throws Exception {
        LibraryActivity fromMixer = LibraryPages.fromMixer(LibraryPages.mixer());
        PlaylistListFragment page = LibraryPages.page(fromMixer, 4, PlaylistListFragment.class);
        PlaylistActivity activity = open(fromMixer, page, "Road");
        ListView list = activity.findViewById(R.id.activity_album_list_view);

        assertEquals(Arrays.asList("Add to queue", "Add to playlist", "Remove from playlist"),
                popupItem(list, 0, "Remove from playlist"));
        assertEquals(Arrays.asList(tracks.get(0).getTrackName()), LibraryPages.texts(list, R.id.row_track_number_title));

        shadowOf(activity).clickMenuItem(R.id.menu_action_rename_playlist);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_edit_text_edit_text);
        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the field shakes until the shake ends
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        name.setText("Night Road");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View row = LibraryPages.row(page.getListView(), R.id.transition_playlist_name, "Night Road");
        assertEquals("1 track", ((TextView) row.findViewById(R.id.row_playlist_library_number_of_tracks)).getText().toString());
    }

    @Test
    public void anAppPlaylistFromTheMixerLosesATrackAndIsDeleted() throws Exception {
        DjitPlaylistMultisource app = (DjitPlaylistMultisource) MultiSourceManager.getInstance().getSource(10);
        app.createPlaylist("Sea Shanties", Arrays.asList(tracks.get(2), tracks.get(0)));
        String id = app.getAllPlaylists(0).getResultList().get(0).getDataId();
        LibraryActivity fromMixer = LibraryPages.fromMixer(LibraryPages.mixer());
        PlaylistListFragment page = LibraryPages.page(fromMixer, 4, PlaylistListFragment.class);
        PlaylistActivity activity = open(fromMixer, page, "Sea Shanties");

        popupItem((ListView) activity.findViewById(R.id.activity_album_list_view), 0, "Remove from playlist");
        assertEquals(tracks.get(0).getTrackName(), app.getTracksForPlaylist(id, 0).getResultList().get(0).getTrackName());
        assertEquals(1, app.getTracksForPlaylist(id, 0).getResultList().size());

        shadowOf(activity).clickMenuItem(R.id.menu_action_delete_playlist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("# App playlists", "Warm up", "# Device playlists", "Road"), rows(page.getListView()));
    }

    @Test
    public void aRefreshOfTheLibraryKeepsThePlaylistsPageAsItWas() {
        PlaylistListFragment playlists = LibraryPages.page(library, 4, PlaylistListFragment.class);

        // As the settings' "refresh library" does.
        ((MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0)).reload();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("# App playlists", "Warm up", "# Device playlists", "Road"),
                rows(playlists.getListView()));
    }
}
