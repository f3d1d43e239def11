package com.renvoza.core.activities.automix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.R;
import com.renvoza.core.share.CorePreferences;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.automix.covers.CoverAdapter;
import com.renvoza.core.ui.dialog.StartAutomixDialogFragment;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.activities.library.LibraryActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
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
            // The screen leaves: it stops the automix and stops listening to the queue.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theQueuedTracksAreMixedFromTheFirstOne() {
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(2));
        QueueManager.getInstance().addTrack(tracks.get(0));

        // The screen is shown, so its buttons are measured and drawn.
        // Effects and EQ left on in the mixer are reset when the automix screen opens.
        deck(1).setEqLowGain(0.9f);
        deck(1).setEchoActive(true);
        controller = Robolectric.buildActivity(AutomixActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0.5f, deck(1).getEqLowGain(), 0f);
        assertFalse(deck(1).isEchoActive());
        assertTrue(AutomixManager.getInstance(controller.get()).isRunning());
        int deck = AutomixManager.getInstance(controller.get()).getCurrentDeck();
        assertEquals("Gamma Ray", DeckManager.getInstance(controller.get()).getDeckTrack(deck).getTrackName());
        assertEquals("Alpha Step", QueueManager.getInstance().getFirstAutomixTrack().getTrackName());
        // The device library fills the automix list, without the tracks queued already.
        assertEquals("Beta Wave", QueueManager.getInstance().getAutomixTracks().get(1).getTrackName());
    }

    @Test
    public void aCoverChangedInTheStripLeavesNoFormerRowBehind() {
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(2));
        controller = Robolectric.buildActivity(AutomixActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.automix_cover_list_view);
        CoverAdapter covers = (CoverAdapter) list.getAdapter();

        covers.setTrack(covers.getTrackCount() - 1, tracks.get(0), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(list.getLayoutManager().getChildCount(), list.getChildCount());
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

    /**
     * Queues "Gamma Ray" then "Alpha Step", shows the automix screen and waits until the first one
     * plays with the second one loaded on the other deck.
     */
    private AutomixManager startAndWaitForTheNextTrack() throws Exception {
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(0));
        return startAfter(tracks.get(2));
    }

    /**
     * Queues the track before the ones queued already, shows the automix screen and waits until it
     * plays with "Alpha Step" (queued, or the first of the device library) on the other deck.
     */
    private AutomixManager startAfter(Track first) throws Exception {
        QueueManager.getInstance().insertTrack(first, 0);
        controller = Robolectric.buildActivity(AutomixActivity.class).setup();
        final AutomixManager automix = AutomixManager.getInstance(controller.get());
        final DeckManager decks = DeckManager.getInstance(controller.get());
        final int second = automix.getCurrentDeck() == 0 ? 1 : 0;
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                Track next = decks.getDeckTrack(second);
                return next != null && "Alpha Step".equals(next.getTrackName()) && !automix.isCrossfading()
                        && SSDeck.getInstance().getDeckControllersForId(second).get(0).isLoaded();
            }
        });
        return automix;
    }

    /**
     * The automix settings: how long before the end of a track the next one comes in, and how long
     * the mix of the two takes, in seconds.
     */
    private static void setAutomixTimes(float start, float transition) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(context.getString(R.string.prefKeyStartAutomix), start)
                .putFloat(context.getString(R.string.prefKeyDurationTransitionAutomix), transition)
                .commit();
    }

    private static SSDeckController deck(int id) {
        return SSDeck.getInstance().getDeckControllersForId(id).get(0);
    }

    @Test
    public void nearTheEndOfATrackTheMixMovesByItselfToTheNextOne() throws Exception {
        setAutomixTimes(4f, 1f);
        final AutomixManager automix = startAndWaitForTheNextTrack();
        int first = automix.getCurrentDeck();
        int second = first == 0 ? 1 : 0;

        // Far from the end: the first track goes on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(automix.isCrossfading());
        assertEquals(first, automix.getCurrentDeck());

        // 2 s before its end, within the 4 s set, the next track is mixed in, in 1 s.
        deck(first).seekToFrame(deck(first).getTotalNumberFrames() * 10.0 / 12.0);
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
        assertTrue(deck(second).isPlaying());
        assertFalse(deck(first).isPlaying());
    }

    @Test
    public void pausingDuringAMixHoldsTheFaderUntilPlayingAgain() throws Exception {
        final AutomixManager automix = startAndWaitForTheNextTrack();
        int first = automix.getCurrentDeck();
        int second = first == 0 ? 1 : 0;
        controller.get().findViewById(R.id.automix_button_next).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return automix.isCrossfading();
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View playPause = controller.get().findViewById(R.id.automix_button_play_pause);

        playPause.performClick();
        float held = SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfader();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(deck(0).isPlaying());
        assertFalse(deck(1).isPlaying());
        assertEquals(held, SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfader(), 0f);
        assertTrue(held > 0f && held < 1f);

        playPause.performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !automix.isCrossfading();
            }
        });
        assertEquals(second, SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfader(), 0f);
        assertTrue(deck(second).isPlaying());
    }

    @Test
    public void aMixAskedForWithLessTimeLeftThanItsLengthStillEnds() throws Exception {
        // The shortest start the settings offer, with the default 10 s mix.
        setAutomixTimes(1f, 10f);
        final AutomixManager automix = startAndWaitForTheNextTrack();
        int second = automix.getCurrentDeck() == 0 ? 1 : 0;

        controller.get().findViewById(R.id.automix_button_next).performClick();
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

        assertEquals(second, SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfader(), 0f);
    }

    @Test
    public void theEffectChosenForTheMixesLastsAsLongAsTheMix() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.prefKeyAutomixEffects), "Echo")
                .commit();
        final AutomixManager automix = startAndWaitForTheNextTrack();
        int first = automix.getCurrentDeck();

        controller.get().findViewById(R.id.automix_button_next).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return automix.isCrossfading();
            }
        });
        assertTrue(deck(first).isEchoActive());
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !automix.isCrossfading();
            }
        });

        assertFalse(deck(first).isEchoActive());
    }

    @Test
    public void theStopButtonEndsTheAutomix() throws Exception {
        AutomixManager automix = startAndWaitForTheNextTrack();

        controller.get().findViewById(R.id.automix_button_stop_automix).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        assertFalse(automix.isRunning());
        // Without automix, the next button of the notification mixes nothing.
        NotificationIntents.getNextIntent(controller.get()).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(automix.isCrossfading());
        controller = null;
    }

    @Test
    public void backAsksBeforeLeavingTheAutomix() throws Exception {
        startAndWaitForTheNextTrack();

        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        android.support.v7.app.AlertDialog confirmation = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void aTrackAddedFromTheLibraryJoinsTheMixWhenTheScreenComesBack() throws Exception {
        setAutomixTimes(2f, 1f);
        startAndWaitForTheNextTrack();
        Track added = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(1);
        int covers = ((RecyclerView) controller.get().findViewById(R.id.automix_cover_list_view)).getAdapter().getItemCount();

        int mixed = QueueManager.getInstance().getAutomixTracks().size();

        controller.pause();
        TrackHelper.addTrackToQueue(controller.get(), added, null);
        assertEquals(mixed, QueueManager.getInstance().getAutomixTracks().size());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(mixed + 1, QueueManager.getInstance().getAutomixTracks().size());
        assertTrue(QueueManager.getInstance().getAutomixTracks().contains(added));
        assertEquals(covers + 1,
                ((RecyclerView) controller.get().findViewById(R.id.automix_cover_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void aMixedTrackTakenOutWhileAnotherWaitsLeavesTheWaitingOne() throws Exception {
        startAndWaitForTheNextTrack();
        Track added = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(1);
        List<Track> mixed = QueueManager.getInstance().getAutomixTracks();
        Track taken = mixed.get(mixed.size() - 1);

        controller.pause();
        TrackHelper.addTrackToQueue(controller.get(), added, null);
        // as a library row does when its queued track is turned back
        QueueManager.getInstance().removeAutomixTrack(taken);
        assertFalse(QueueManager.getInstance().getAutomixTracks().contains(taken));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(QueueManager.getInstance().getAutomixTracks().contains(added));
    }

    @Test
    public void coversWhoseSlideIsEndedBeforeItStartsAreLeftInPlace() {
        // frames wait for the clock, so the covers are caught while they wait to slide
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(2));
        controller = Robolectric.buildActivity(AutomixActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = controller.get().findViewById(R.id.automix_cover_list_view);
        CoverAdapter covers = (CoverAdapter) list.getAdapter();

        // the next track's cover fades, and the others wait for it before they slide
        covers.removeTrack(covers.getTrackCount() - 1, false);
        for (int i = 0; i < 20 && !list.getItemAnimator().isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        list.getItemAnimator().endAnimations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // after a removal the screen stacks the first cover again, shifted by the stack offset
            if (list.getChildAdapterPosition(child) != covers.getStartPosition()) {
                assertEquals(0f, child.getTranslationX(), 0f);
            }
            assertEquals(0f, child.getTranslationY(), 0f);
        }
    }

    @Test
    public void theNextTrackSwipedOutOfTheCoversIsReplacedOnItsDeck() throws Exception {
        setAutomixTimes(2f, 1f);
        // Only one track queued: the automix goes on with the device library.
        final AutomixManager automix = startAfter(
                MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(2));
        final int second = automix.getCurrentDeck() == 0 ? 1 : 0;
        CoverAdapter covers = (CoverAdapter) ((RecyclerView) controller.get()
                .findViewById(R.id.automix_cover_list_view)).getAdapter();

        // The next track is the last cover of the strip, after its leading spacer.
        covers.removeTrackAt(covers.getTrackCount());
        final Track next = QueueManager.getInstance().getFirstAutomixTrack();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return DeckManager.getInstance(controller.get()).getDeckTrack(second) == next && deck(second).isLoaded();
            }
        });

        assertEquals("Beta Wave", next.getTrackName());
    }

    @Test
    public void aTrackThatCannotBeLoadedIsReported() throws Exception {
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(2));
        new File(((TrackItem) tracks.get(2)).getFilePath()).delete();

        controller = Robolectric.buildActivity(AutomixActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SoundSystemUtils.Tag.LoadError"));
    }

    /**
     * Queues a device track and a streamed Deezer track, as the library does.
     */
    private static void queueALocalAndAStreamedTrack() {
        QueueManager.getInstance().addTrack(
                MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(2));
        DeezerTrack streamed = new DeezerTrack();
        streamed.fromJson("{\"id\":\"3135556\",\"title\":\"Harder\"}");
        streamed.setSourceId(2);
        QueueManager.getInstance().addTrack(streamed);
    }

    /**
     * The mixer, where the automix button is.
     */
    private static PlatineActivity mixer() throws InterruptedException {
        return Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup().get();
    }

    @Test
    public void offlineTheAutomixOfAStreamedTrackDoesNotStart() throws Exception {
        queueALocalAndAStreamedTrack();
        PlatineActivity mixer = mixer();
        ConnectivityManager connectivity = (ConnectivityManager) mixer.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        mixer.findViewById(com.fensalia.miix.ahangmp3.R.id.settings_button_automix).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(mixer.getSupportFragmentManager().findFragmentByTag("NoNetworkDialog"));
        assertNull(shadowOf(mixer).getNextStartedActivity());
    }

    @Test
    public void onMobileDataTheStreamedTracksAreLeftOutWhenTheUserSaysSo() throws Exception {
        // Robolectric's device is on mobile data, without wifi.
        queueALocalAndAStreamedTrack();
        PlatineActivity mixer = mixer();

        mixer.findViewById(com.fensalia.miix.ahangmp3.R.id.settings_button_automix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mixer).getNextStartedActivity());
        StartAutomixDialogFragment question = (StartAutomixDialogFragment)
                mixer.getSupportFragmentManager().findFragmentByTag("DownloadWithNoWifiDialog");
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) question.getDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_checkbox_mp3)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AutomixActivityApp.class.getName(),
                shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, QueueManager.getInstance().getTracks().size());
        assertEquals("Gamma Ray", QueueManager.getInstance().getTracks().get(0).getTrackName());
        assertTrue(CorePreferences.isDlMp3Restricted3g(mixer));
    }

    @Test
    public void theAddButtonOpensTheLibrary() {
        QueueManager.getInstance().addTrack(MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0));
        controller = Robolectric.buildActivity(AutomixActivity.class).setup();

        controller.get().findViewById(R.id.automix_button_add_track).performClick();

        assertEquals(LibraryActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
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
