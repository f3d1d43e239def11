package com.renvoza.core.activities.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.fragments.commons.PlaylistListFragment;
import com.renvoza.core.fragments.commons.TrackListFragment;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
            TextView header = (TextView) row.findViewById(R.id.row_section_header_title);
            TextView name = (TextView) row.findViewById(R.id.transition_playlist_name);
            rows.add(header != null ? "# " + header.getText() : name.getText().toString());
        }
        return rows;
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

        ListView list = (ListView) activity.findViewById(R.id.activity_album_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.row_track_number_title)).getText().toString());
        }
        assertEquals(Arrays.asList(tracks.get(2).getTrackName(), tracks.get(0).getTrackName()), titles);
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
