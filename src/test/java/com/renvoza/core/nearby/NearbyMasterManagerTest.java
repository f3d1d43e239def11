package com.renvoza.core.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.nearby.messages.LikeMessage;
import com.renvoza.core.nearby.tracks.NearbyTrack;
import com.sdk.android.djit.datamodels.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The party host reorders its queue from guests' votes: the queue follows the order of the
 * playlist it publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyMasterManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NearbyMasterManager host;
    private List<Track> tracks;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav",
                "Night Drive/Nova - Beta Wave.wav", "Night Drive/Nova - Gamma Ray.wav");
        tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager queue = QueueManager.getInstance();
        queue.clearTracks();
        queue.addTracks(new ArrayList<>(tracks));
        shadowOf(Looper.getMainLooper()).idle();
        host = new NearbyMasterManager(RuntimeEnvironment.getApplication());
    }

    /**
     * A vote starts the Play services connection; it is ended here, so that no Play services work
     * of this test runs on into the next one.
     */
    @After
    public void tearDown() {
        host.stop();
    }

    private void vote(Track track, boolean liked) {
        host.onMessageFound(LikeMessage.createLikeMessage(track.getDataId(), track.getSourceId(),
                NearbyMasterManager.playlistId, "guest", liked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> queueNames() {
        List<String> names = new ArrayList<>();
        for (Track track : QueueManager.getInstance().getTracks()) {
            names.add(track.getTrackName());
        }
        return names;
    }

    private List<String> publishedNames() {
        List<String> names = new ArrayList<>();
        for (NearbyTrack track : host.getTracks()) {
            names.add(track.getTrackName());
        }
        return names;
    }

    @Test
    public void aLikedTrackMovesToTheTop() {
        assertEquals("Gamma Ray", tracks.get(2).getTrackName());

        vote(tracks.get(2), true);

        assertEquals("Gamma Ray", queueNames().get(0));
        assertEquals(publishedNames(), queueNames());
    }

    @Test
    public void anUnlikedTrackMovesToTheBottom() {
        assertEquals("Alpha Step", tracks.get(0).getTrackName());

        vote(tracks.get(0), false);

        assertEquals("Alpha Step", publishedNames().get(2));
        assertEquals(publishedNames(), queueNames());
    }
}
