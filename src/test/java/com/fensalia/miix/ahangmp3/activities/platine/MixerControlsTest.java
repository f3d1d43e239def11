package com.fensalia.miix.ahangmp3.activities.platine;

import static com.fensalia.miix.ahangmp3.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.fensalia.miix.ahangmp3.ui.customviews.BPMView;
import com.fensalia.miix.ahangmp3.ui.customviews.VinylView;
import com.fensalia.miix.ahangmp3.v6.skin.ChangeSkinActivity;
import com.fensalia.miix.ahangmp3.v6.bottombar.LineToggleButton;
import com.fensalia.miix.ahangmp3.v6.eq.EQPageView;
import com.fensalia.miix.ahangmp3.v6.sync.SyncToggleButton;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.ui.platine.fx.SliderView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The mixer's controls on decks that hold a track: equalizer and deck reset, sync, the automix
 * entry and the quit confirmation. The app starts unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MixerControlsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<PlatineActivity> controller;
    private PlatineActivity activity;
    private SSDeckController[] decks = new SSDeckController[2];
    private SSTurntableController turntable;

    @Before
    public void startTheMixer() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav", "Night Drive/Nova - Alpha Step.wav");
        // a start of the app: the splash starts the sound system with the app's settings
        SoundSystem.getInstance().stop();
        controller = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        activity = controller.get();
        decks[0] = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        decks[1] = SSDeck.getInstance().getDeckControllersForId(1).get(0);
        turntable = SSTurntable.getInstance().getTurntableControllers().get(0);
    }

    @After
    public void closeTheMixer() {
        controller.pause().stop().destroy();
    }

    /** Loads a library track on the deck as the library screen does, and lets the deck slide in. */
    private void load(int deck, int track) throws InterruptedException {
        DeckManager.getInstance(activity).loadTrack(deck,
                MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(track), false);
        for (int i = 0; i < 300 && !decks[deck].isLoaded(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(decks[deck].isLoaded());
    }

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBandRaisedOnTheEqualizerLightsTheDeckUntilItsResetButton() throws InterruptedException {
        load(0, 0);
        LineToggleButton eqButton = activity.findViewById(R.id.platine_menu_bottom_eq_button_deck_a);
        View reset = activity.findViewById(R.id.platine_menu_bottom_reset_button_deck_a);
        assertFalse(reset.isEnabled());

        eqButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EQPageView eq = find(activity.findViewById(R.id.platine_main_container_left), EQPageView.class);
        assertNotNull(eq);
        SliderView low = find(eq, SliderView.class);
        drag(low, low.getHeight() / 2f, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(decks[0].getEqLowGain() > 0.9f);
        assertTrue(eqButton.isActivate());
        assertTrue(reset.isEnabled());

        reset.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, decks[0].getEqLowGain(), 0.001f);
        assertFalse(eqButton.isActivate());
        assertFalse(reset.isEnabled());
    }

    @Test
    public void syncStartsTheOtherDeckThenLocksItsTempoToThePlayingOne() throws InterruptedException {
        load(0, 0);
        load(1, 1);
        SyncToggleButton sync = activity.findViewById(R.id.platine_sync_button);
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(decks[0].isPlaying());

        sync.performSyncClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(decks[1].isPlaying());
        assertTrue(sync.isChecked());
        // deck B leads: deck A follows its tempo
        decks[1].setPitch(1.1f);
        assertEquals(1.1f, decks[0].getPitch(), 0.001f);

        sync.performSyncClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sync.isChecked());
        decks[1].setPitch(1f);
        assertEquals(1.1f, decks[0].getPitch(), 0.001f);
    }

    @Test
    public void syncNeedsAPlayingDeck() throws InterruptedException {
        load(0, 0);
        load(1, 1);
        SyncToggleButton sync = activity.findViewById(R.id.platine_sync_button);

        sync.performSyncClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sync.isChecked());
        assertFalse(decks[0].isPlaying() || decks[1].isPlaying());
    }

    @Test
    public void automixAsksToStopAReversedDeckFirst() throws InterruptedException {
        load(0, 0);
        decks[0].setReverseActive(true);

        activity.findViewById(R.id.settings_button_automix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        confirm();

        assertFalse(decks[0].isReverseActive());
        assertEquals(AutomixActivityApp.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A point of the BPM ring at an angle (0 right, 90 down) and a fraction of its radius, as the
     * screen draws it: the ring measures its circles while drawn, inside the button's padding.
     */
    private static float[] onRing(BPMView ring, float degrees, float radius) throws ReflectiveOperationException {
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
        Field drawn = BPMView.class.getDeclaredField("outerRect");
        drawn.setAccessible(true);
        RectF circle = (RectF) drawn.get(ring);
        float r = circle.width() / 2f * radius;
        return new float[]{circle.centerX() + r * (float) Math.cos(Math.toRadians(degrees)),
                circle.centerY() + r * (float) Math.sin(Math.toRadians(degrees))};
    }

    private static void tapRing(BPMView ring, float degrees, float radius) throws ReflectiveOperationException {
        float[] at = onRing(ring, degrees, radius);
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void waitForTheTempo(int deck) throws InterruptedException {
        for (int i = 0; i < 300 && !decks[deck].isComputationComplete(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theBpmRingBendsThePitchResetsItAndLocksTheKey() throws Exception {
        load(0, 0);
        waitForTheTempo(0);
        BPMView ring = activity.findViewById(R.id.platine_bpm_container_vynilA);
        tapRing(ring, 0, 0);

        // the knob sits at the bottom of the open ring; the finger turns it
        long now = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int degrees = 90; degrees <= 150; degrees += 20) {
            float[] at = onRing(ring, degrees, 0.72f);
            ring.dispatchTouchEvent(MotionEvent.obtain(now, now += 50, action, at[0], at[1], 0));
            action = MotionEvent.ACTION_MOVE;
        }
        float[] at = onRing(ring, 150, 0.72f);
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float bent = decks[0].getPitch();
        assertTrue(String.valueOf(bent), Math.abs(bent - 1f) > 0.02f && Math.abs(bent - 1f) <= 0.3f);

        // the upper half of the centre resets the pitch
        tapRing(ring, 270, 0.2f);
        assertEquals(1f, decks[0].getPitch(), 0.001f);

        // the upper right slice locks the key, then frees it
        tapRing(ring, -45, 0.8f);
        assertEquals(2, decks[0].getPitchMode());
        tapRing(ring, -45, 0.8f);
        assertEquals(1, decks[0].getPitchMode());
    }

    @Test
    public void theBpmRingDoublesTheTempoOfThePlayingDeckAndKeepsTheCorrection() throws Exception {
        load(0, 0);
        waitForTheTempo(0);
        float bpm = decks[0].getBpm();
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        BPMView ring = activity.findViewById(R.id.platine_bpm_container_vynilA);

        tapRing(ring, 0, 0);
        assertTrue(ring.isChecked());
        // edit, then x2
        tapRing(ring, 200, 0.8f);
        tapRing(ring, 0, 0.8f);

        assertEquals(bpm * 2, decks[0].getBpm(), 0.01f);
        // the track loads again with its corrected tempo
        load(1, 0);
        assertEquals(bpm * 2, decks[1].getBpm(), 0.01f);
    }

    @Test
    public void syncRefusesTemposTooFarApartAndSaysSo() throws Exception {
        load(0, 0);
        waitForTheTempo(0);
        load(1, 1);
        waitForTheTempo(1);
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        // deck A's tempo doubled on its BPM ring: edit, then x2
        BPMView ring = activity.findViewById(R.id.platine_bpm_container_vynilA);
        tapRing(ring, 0, 0);
        tapRing(ring, 200, 0.8f);
        tapRing(ring, 0, 0.8f);
        SyncToggleButton sync = activity.findViewById(R.id.platine_sync_button);

        sync.performSyncClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sync.isChecked());
        assertEquals("The two tempos are too far apart to sync", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAutomixChosenInTheLibraryStartsFromTheMixer() {
        activity.findViewById(R.id.platine_menu_top_load_library_deck_a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.findViewById(R.id.platine_menu_top_load_library_deck_a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent library = shadowOf(activity).getNextStartedActivityForResult().intent;

        // an album's automix queues its tracks, then closes the library with its result
        QueueManager.getInstance().clearTracks();
        QueueManager.getInstance().insertTracks(MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList(), 0);
        shadowOf(activity).receiveResult(library, -40, null);

        assertEquals(AutomixActivityApp.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePitchBendButtonSpeedsTheDeckUpWhileHeld() throws InterruptedException {
        load(0, 0);
        View bend = activity.findViewById(R.id.platine_main_container_pitch_bend_a);
        long now = SystemClock.uptimeMillis();
        // the upper right half speeds up
        bend.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bend.getWidth() * 0.9f, bend.getHeight() * 0.1f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(decks[0].getPitch() > 1.05f);

        bend.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, bend.getWidth() * 0.9f, bend.getHeight() * 0.1f, 0));
        assertEquals(1f, decks[0].getPitch(), 0.001f);
    }

    @Test
    public void aPitchBendTakenOverByTheScreenPutsThePitchBack() throws InterruptedException {
        load(0, 0);
        View bend = activity.findViewById(R.id.platine_main_container_pitch_bend_a);
        long now = SystemClock.uptimeMillis();
        bend.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bend.getWidth() * 0.9f, bend.getHeight() * 0.1f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        bend.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_CANCEL, bend.getWidth() * 0.9f, bend.getHeight() * 0.1f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(1f, decks[0].getPitch(), 0.001f);
    }

    @Test
    public void aTrackThatCannotBeReadIsReportedAndTheLibraryOpensForAnother() {
        TrackItem track = (TrackItem) MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0);
        new File(track.getFilePath()).delete();

        DeckManager.getInstance(activity).loadTrack(1, track, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(decks[1].isLoaded());
        confirm();

        assertEquals(FreeLibraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, AppConfig.getSelectedDeck());
    }

    @Test
    public void anEmptyVinylOpensTheLibraryAndALoadedOneScratches() throws InterruptedException {
        VinylView vinyl = activity.findViewById(R.id.platine_main_container_vinyl_a);
        long now = SystemClock.uptimeMillis();
        vinyl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vinyl.getWidth() / 2f, vinyl.getHeight() / 2f, 0));
        assertEquals(FreeLibraryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(0, AppConfig.getSelectedDeck());

        load(0, 0);
        vinyl.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_DOWN, vinyl.getWidth() / 2f, vinyl.getHeight() / 4f, 0));
        assertTrue(decks[0].isScratchActive());
        vinyl.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, vinyl.getWidth() / 2f, vinyl.getHeight() / 4f, 0));
        assertFalse(decks[0].isScratchActive());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aScratchedRecordFollowsTheHandBackAndForthThenPlaysOnFromWhereItWasLeft() throws InterruptedException {
        load(0, 0);
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VinylView vinyl = activity.findViewById(R.id.platine_main_container_vinyl_a);
        float x = vinyl.getWidth() / 2f, y = vinyl.getHeight() / 2f, r = vinyl.getWidth() / 4f;
        // a quarter turn of the record at 33 1/3 rpm
        double quarter = decks[0].getSampleRate() * 60 / (100 / 3.0) / 4;

        // from the top, a quarter turn clockwise, another, then one back
        touch(vinyl, MotionEvent.ACTION_DOWN, x, y - r);
        double held = decks[0].getReadPosition();
        touch(vinyl, MotionEvent.ACTION_MOVE, x + r, y);
        assertEquals(held + quarter, decks[0].getReadPosition(), quarter / 10);
        touch(vinyl, MotionEvent.ACTION_MOVE, x, y + r);
        assertEquals(held + 2 * quarter, decks[0].getReadPosition(), quarter / 10);
        touch(vinyl, MotionEvent.ACTION_MOVE, x + r, y);
        assertEquals(held + quarter, decks[0].getReadPosition(), quarter / 10);

        // slip is off from the start: the track goes on from under the hand
        touch(vinyl, MotionEvent.ACTION_UP, x + r, y);
        assertFalse(decks[0].isScratchActive());
        assertTrue(decks[0].isPlaying());
        assertEquals(held + quarter, decks[0].getReadPosition(), quarter / 10);
    }

    @Test
    public void withSlipOnAScratchedRecordPlaysOnFromWhereTheTrackGotMeanwhile() throws InterruptedException {
        // slip mode, turned on in the settings, applies from the next start
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.prefKeySlip), true).commit();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(PlatineActivity.class, MixerStart.again(new Intent(Intent.ACTION_MAIN))).setup();
        activity = controller.get();
        load(0, 0);
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VinylView vinyl = activity.findViewById(R.id.platine_main_container_vinyl_a);
        float x = vinyl.getWidth() / 2f, y = vinyl.getHeight() / 2f, r = vinyl.getWidth() / 4f;
        double quarter = decks[0].getSampleRate() * 60 / (100 / 3.0) / 4;

        touch(vinyl, MotionEvent.ACTION_DOWN, x, y - r);
        double held = decks[0].getReadPosition();
        touch(vinyl, MotionEvent.ACTION_MOVE, x + r, y);
        assertEquals(held + quarter, decks[0].getReadPosition(), quarter / 10);
        touch(vinyl, MotionEvent.ACTION_UP, x + r, y);

        // the track went on for a moment under the hand, not a quarter turn
        double released = decks[0].getReadPosition();
        assertTrue(released + " after " + held, released >= held && released < held + quarter / 2);
        assertTrue(decks[0].isPlaying());
    }

    @Test
    public void aSkinChosenAppliesToTheMixer() {
        Application app = RuntimeEnvironment.getApplication();
        RenvozaApp.get(app).getComponent().getProductManager().setOwned("skin_c");
        ChangeSkinActivity.start(activity, "skin_c");
        ChangeSkinActivity chooser = Robolectric.buildActivity(ChangeSkinActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        chooser.findViewById(R.id.btn_select_skin).performClick();

        assertEquals(ContextCompat.getColor(activity, R.color.gold_skin_default_color_background),
                ((ColorDrawable) activity.findViewById(R.id.platine_main_content).getBackground()).getColor());
    }

    @Test
    public void backAsksBeforeClosingTheMixer() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        confirm();

        assertTrue(activity.isFinishing());
    }
}
