package com.renvoza.core.automix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.database.CupboardDatabaseHelper;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analysis of a track loaded on a deck is kept: its tempo is shown on the track, and given
 * back to the library at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DeckManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Track find(MediaStoreLibrary library, String name) {
        for (Track track : library.getAllTracks(0).getResultList()) {
            if (name.equals(track.getTrackName())) {
                return track;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void theTempoFoundOnADeckIsGivenBackToTheLibraryAtTheNextStart() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav", "Night Drive/Nova - Beta Wave.wav");
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreLibrary library = (MediaStoreLibrary) MultiSourceManager.getInstance().getSource(0);
        Track beta = find(library, "Beta Wave");

        DeckManager.getInstance(app).loadTrack(0, beta, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The sound system's analysis (120 BPM for its silent files) is shown and kept.
        assertEquals(120f, beta.getBPM(), 0f);
        assertNotNull(CupboardDatabaseHelper.getInstance().findByTrackId(beta.getDataId()));

        // A later start reads the library again, then the splash gives the kept tempos back.
        library.reload();
        assertEquals(0f, find(library, "Beta Wave").getBPM(), 0f);
        MixerStart.fromSplash();

        assertEquals(120f, find(library, "Beta Wave").getBPM(), 0f);
        assertEquals(0f, find(library, "Alpha Step").getBPM(), 0f);
    }
}
