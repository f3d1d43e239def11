package com.renvoza.core.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.google.android.gms.nearby.messages.Message;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.activities.library.nearby.NearbyPlaylistActivity;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.fragments.nearby.NearbyLibraryFragment;
import com.renvoza.core.models.NavigationDrawerItem;
import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.nearby.messages.PlaylistMessage;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A party guest lists the playlists hosts publish nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyClientManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The message a host publishes for its queue, under the given names.
     */
    private static Message hostPlaylist(String name, String dj) {
        return PlaylistMessage.createPlaylistMessage(new NearbyPlaylist(NearbyMasterManager.playlistId, name, dj,
                QueueManager.getInstance().getQueueItems()));
    }

    @Test
    public void aHostsPlaylistIsListedOnceAndReplacedByItsNewerVersion() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav", "Night Drive/Nova - Beta Wave.wav");
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(0));
        NearbyClientManager guest = new NearbyClientManager(RuntimeEnvironment.getApplication());
        final List<String> updates = new ArrayList<>();
        NearbyClientManager.PlaylistListener screen = new NearbyClientManager.PlaylistListener() {
            @Override
            public void onPlaylistUpdated(String playlistId) {
                updates.add(playlistId);
            }
        };
        guest.addPlaylistListener(screen);
        try {
            Message first = hostPlaylist("Friday", "DJ Nova");
            guest.onMessageFound(first);
            // Nearby may report the same message again.
            guest.onMessageFound(first);

            assertEquals(1, updates.size());
            assertEquals(1, guest.getPlaylists().size());
            assertEquals("DJ Nova", guest.getPlaylist(NearbyMasterManager.playlistId).getDjName());
            assertEquals(1, guest.getPlaylist(NearbyMasterManager.playlistId).getTracks().size());

            QueueManager.getInstance().addTrack(tracks.get(1));
            guest.onMessageFound(hostPlaylist("Friday", "DJ Nova"));

            assertEquals(2, updates.size());
            assertEquals(1, guest.getPlaylists().size());
            assertEquals("Beta Wave", guest.getPlaylist(NearbyMasterManager.playlistId).getTracks().get(1).getTrackName());
        } finally {
            guest.removePlaylistListener(screen);
        }
    }

    @Test
    public void aGuestOpensAHostsPlaylistFromTheLibraryAndLikesATrack() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav");
        QueueManager.getInstance().addTrack(MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0));
        NearbyClientManager guest = NearbyClientManager.getInstance(RuntimeEnvironment.getApplication());
        guest.onMessageFound(hostPlaylist("Friday", "DJ Nova"));

        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ListView drawer = (ListView) library.findViewById(R.id.library_navigation_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof NavigationDrawerItem && ((NavigationDrawerItem) item).getId() == -40) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment content = library.getSupportFragmentManager().findFragmentById(R.id.library_container);
        assertTrue(content instanceof NearbyLibraryFragment);
        ListView playlists = listIn(content.getView());
        View playlistRow = playlists.getAdapter().getView(0, null, playlists);
        assertEquals("Friday", ((TextView) playlistRow.findViewById(R.id.row_nearby_playlist_name)).getText().toString());

        playlistRow.findViewById(R.id.row_nearby_playlist_join).performClick();
        Intent opened = shadowOf(library).getNextStartedActivity();
        assertEquals(NearbyPlaylistActivity.class.getName(), opened.getComponent().getClassName());
        NearbyPlaylistActivity playlist = Robolectric.buildActivity(NearbyPlaylistActivity.class, opened).setup().get();
        ListView tracks = listIn(playlist.findViewById(android.R.id.content));
        View trackRow = tracks.getAdapter().getView(0, null, tracks);
        assertEquals("Alpha Step", ((TextView) trackRow.findViewById(R.id.row_nearby_track_title)).getText().toString());
        TextView likes = (TextView) trackRow.findViewById(R.id.row_nearby_track_nb_likes);
        int before = Integer.parseInt(likes.getText().toString());

        trackRow.findViewById(R.id.row_nearby_track_like_button).performClick();

        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertEquals(1, guest.getLikedTracks().size());
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
