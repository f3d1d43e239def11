package com.renvoza.core.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.services.PlaybackServiceApp;
import com.renvoza.core.R;
import com.renvoza.core.activities.automix.AutomixActivity;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.receivers.NotificationIntents;
import com.sdk.android.djit.datamodels.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The player notification of the mixer and of the automix, its buttons, and the headset button.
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

    private ServiceController<PlaybackServiceApp> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Asks the service to show the notification, as the mixer does after each change.
     */
    private void refresh() {
        Intent update = new Intent(app, PlaybackServiceApp.class)
                .setAction("PlaybackService.Actions.ACTION_UPDATE_NOTIFICATION");
        if (service == null) {
            service = Robolectric.buildService(PlaybackServiceApp.class, update).create();
        }
        service.withIntent(update).startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Notification shown(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(RemoteViews views, int id) {
        return ((TextView) views.apply(RuntimeEnvironment.getApplication(), null).findViewById(id)).getText().toString();
    }

    @Test
    public void aPlayingDeckKeepsThePlayerInFrontAndAPausedOneLetsItGo() {
        SSDeckController deckA = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        deckA.play();
        refresh();

        assertEquals("Beta Wave", text(shown(5).contentView, R.id.notification_platine_track_name_deckA));
        assertEquals(5, shadowOf(service.get()).getLastForegroundNotificationId());

        deckA.pause();
        refresh();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertNotNull(shown(5));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Two minutes paused, and the player goes away.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void dismissingRemovesTheNotification() {
        refresh();
        assertNotNull(shown(5));

        service.withIntent(new Intent(app, PlaybackServiceApp.class)
                .setAction("PlaybackService.Actions.ACTION_DISMISS_NOTIFICATION")).startCommand(0, 2);

        assertNull(shown(5));
    }

    @Test
    public void duringAnAutomixTheNotificationShowsThePlayingAndTheNextTrack() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav", "Night Drive/Nova - Alpha Step.wav");
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(1));
        QueueManager.getInstance().addTrack(tracks.get(0));
        ActivityController<AutomixActivity> automix = Robolectric.buildActivity(AutomixActivity.class).create();
        final DeckManager decks = DeckManager.getInstance(app);
        for (int i = 0; i < 400 && (decks.getDeckTrack(0) == null || decks.getDeckTrack(1) == null); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        try {
            refresh();

            Notification notification = shown(6);
            assertEquals("Beta Wave", text(notification.contentView, R.id.notification_automix_track_name));
            assertEquals("Alpha Step", text(notification.bigContentView, R.id.notification_automix_big_track_name_next));
            assertNull(shown(5));
        } finally {
            automix.pause().stop().destroy();
        }
    }

    @Test
    public void theNotificationOpensTheAutomixAndTheMixer() throws Exception {
        NotificationIntents.getAutomixIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutomixActivityApp.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        NotificationIntents.getPlatineIntent(app).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlatineActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeadsetButtonPlaysAndPausesTheDeck() {
        SSDeckController deckA = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        Intent release = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

        app.sendBroadcast(press);
        app.sendBroadcast(release);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deckA.isPlaying());

        app.sendBroadcast(press);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(deckA.isPlaying());
    }
}
