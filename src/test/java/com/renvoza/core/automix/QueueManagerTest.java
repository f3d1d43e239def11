package com.renvoza.core.automix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.renvoza.core.DeviceLibrary;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The play queue outlives the app: at the next start it comes back in its order, made of the
 * device library's tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> names(List<Track> tracks) {
        List<String> names = new ArrayList<>();
        for (Track track : tracks) {
            names.add(track.getTrackName());
        }
        return names;
    }

    @Test
    public void theQueueComesBackInItsOrderAtTheNextStart() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav",
                "Night Drive/Nova - Beta Wave.wav", "Day Off/Orbit - Gamma Ray.wav");
        MediaStoreLibrary library = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
        List<Track> tracks = library.getAllTracks(0).getResultList();
        QueueManager queue = QueueManager.getInstance();
        queue.addTrack(tracks.get(2));
        queue.addTrack(tracks.get(0));
        queue.addTrack(tracks.get(1));

        // The app ends; the next start reads the device library again.
        Field instance = QueueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        library.reload();
        Application app = RuntimeEnvironment.getApplication();
        QueueManager.initInstance(app).restoreSavedTracks();
        for (int i = 0; i < 500 && QueueManager.getInstance().getTracks().size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<Track> restored = QueueManager.getInstance().getTracks();
        assertEquals(java.util.Arrays.asList("Gamma Ray", "Alpha Step", "Beta Wave"), names(restored));
        // The queue holds the library's current tracks, not the saved copies.
        assertNotSame(tracks.get(2), restored.get(0));
        assertEquals(library.getTrackForId(restored.get(0).getDataId()).getResultList().get(0), restored.get(0));
    }
}
