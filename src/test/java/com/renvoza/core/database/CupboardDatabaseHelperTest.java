package com.renvoza.core.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.PreLoadDataUtils;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.models.PreLoadData;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analysis of a track loaded on a deck is stored once as its original; a correction is kept
 * beside it until reset, and cue points go into both.
 */
@RunWith(RobolectricTestRunner.class)
public class CupboardDatabaseHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeckManager decks;
    private CupboardDatabaseHelper store;
    private String trackId;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        Track track = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0);
        trackId = track.getDataId();
        decks = DeckManager.getInstance(RuntimeEnvironment.getApplication());
        store = CupboardDatabaseHelper.getInstance();

        decks.loadTrack(0, track, false);
        for (int i = 0; i < 500 && store.findOriginalByTrackId(trackId) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCorrectionIsKeptBesideTheOriginalUntilReset() {
        PreLoadData original = store.findOriginalByTrackId(trackId);
        assertNotNull(original);
        assertTrue(store.findByTrackId(trackId).isOriginalPreloadData);

        decks.savePreloadData(0);
        decks.savePreloadData(0);

        assertFalse(store.findByTrackId(trackId).isOriginalPreloadData);
        assertEquals(original.jsonPreloadData, store.findOriginalByTrackId(trackId).jsonPreloadData);
        assertEquals(1, store.deleteCopiesByTrackId(trackId));
        assertTrue(store.findByTrackId(trackId).isOriginalPreloadData);
    }

    @Test
    public void cuePointsAreWrittenToTheOriginalAndTheCorrection() {
        decks.savePreloadData(0);
        double[] cues = {1.5, -1, 8.25, -1};

        assertEquals(2, store.setCuePoints(trackId, cues));

        assertArrayEquals(cues, PreLoadDataUtils.toSoundSystemPreloadData(
                store.findOriginalByTrackId(trackId).jsonPreloadData).getCuePoints(), 0);
        assertArrayEquals(cues, PreLoadDataUtils.toSoundSystemPreloadData(
                store.findByTrackId(trackId).jsonPreloadData).getCuePoints(), 0);
    }
}
