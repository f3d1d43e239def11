package com.renvoza.core.activities.automix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.receivers.NotificationIntents;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.sdk.android.djit.datamodels.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The automix screen starts the automix on the queued tracks: the first one is loaded and played
 * on a deck, the next one waits in the automix list.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomixActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<AutomixActivity> controller;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav",
                "Night Drive/Nova - Alpha Step.wav", "Day Off/Orbit - Gamma Ray.wav");
        QueueManager.getInstance().clearTracks();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            AutomixManager.getInstance(controller.get()).stop();
        }
    }

    @Test
    public void theQueuedTracksAreMixedFromTheFirstOne() {
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(2));
        QueueManager.getInstance().addTrack(tracks.get(0));

        controller = Robolectric.buildActivity(AutomixActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AutomixManager.getInstance(controller.get()).isRunning());
        int deck = AutomixManager.getInstance(controller.get()).getCurrentDeck();
        assertEquals("Gamma Ray", DeckManager.getInstance(controller.get()).getDeckTrack(deck).getTrackName());
        assertEquals("Alpha Step", QueueManager.getInstance().getFirstAutomixTrack().getTrackName());
    }

    @Test
    public void theNextButtonOfTheNotificationMixesToTheNextTrack() throws Exception {
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(2));
        QueueManager.getInstance().addTrack(tracks.get(0));
        controller = Robolectric.buildActivity(AutomixActivity.class).create();
        final AutomixManager automix = AutomixManager.getInstance(controller.get());
        final DeckManager decks = DeckManager.getInstance(controller.get());
        final int first = automix.getCurrentDeck();
        final int second = first == 0 ? 1 : 0;

        // Once the first track plays, the next one is loaded on the other deck.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                Track next = decks.getDeckTrack(second);
                return next != null && "Alpha Step".equals(next.getTrackName()) && !automix.isCrossfading();
            }
        });

        NotificationIntents.getNextIntent(controller.get()).send();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return automix.isCrossfading();
            }
        });
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !automix.isCrossfading();
            }
        });

        assertEquals(second, automix.getCurrentDeck());
        assertEquals(second, SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfader(), 0f);
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Lets the decks and the main looper run, up to 60 s of looper time.
     */
    private static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.holds(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.holds());
    }
}
