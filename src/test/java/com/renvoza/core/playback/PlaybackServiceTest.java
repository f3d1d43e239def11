package com.renvoza.core.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.fensalia.miix.ahangmp3.services.PlaybackServiceApp;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.receivers.NotificationIntents;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The player notification of the mixer, and its play/pause button of deck A.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        app = RuntimeEnvironment.getApplication();
        Track track = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0);
        DeckManager.getInstance(app).loadTrack(0, track, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNotificationShowsAndItsButtonPlaysDeckA() throws Exception {
        Intent update = new Intent(app, PlaybackServiceApp.class)
                .setAction("PlaybackService.Actions.ACTION_UPDATE_NOTIFICATION");
        Robolectric.buildService(PlaybackServiceApp.class, update).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(5));

        SSDeckController deckA = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        assertFalse(deckA.isPlaying());
        NotificationIntents.getPlayPauseDeckAIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deckA.isPlaying());
        deckA.pause();
    }
}
