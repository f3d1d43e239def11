package com.renvoza.core.nearby;

import static org.junit.Assert.assertEquals;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.google.android.gms.nearby.messages.Message;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.nearby.messages.PlaylistMessage;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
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
}
