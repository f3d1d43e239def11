package com.renvoza.core.automix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.receivers.ReceiverBroadcaster;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * Adding tracks to a new playlist from the playlist picker: the named device playlist is created
 * with the tracks, and the library screens are told.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistAddingManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaStoreLibrary library;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        library = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
    }

    @Test
    public void aNewPlaylistIsCreatedWithTheTracks() throws Exception {
        Track track = library.getAllTracks(0).getResultList().get(0);
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        final int[] created = {0};
        ReceiverBroadcaster.register(new ReceiverBroadcaster(activity) {
            @Override
            protected void onPlaylistCreated() {
                created[0]++;
            }
        });

        PlaylistAddingManager.getInstance().showPlaylistPicker(activity, Collections.singletonList(track));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.dialog_edit_text_edit_text)).setText("Road");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        for (int i = 0; i < 500 && created[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, created[0]);
        List<Playlist> playlists = library.getAllPlaylists(0).getResultList();
        assertEquals("Road", playlists.get(0).getPlaylistName());
        List<Track> members = library.getTracksInPlaylist(Long.valueOf(playlists.get(0).getDataId()));
        assertEquals(1, members.size());
        assertTrue(members.get(0).getTrackName().equals("Beta Wave"));
    }
}
