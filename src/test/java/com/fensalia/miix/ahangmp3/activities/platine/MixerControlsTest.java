package com.fensalia.miix.ahangmp3.activities.platine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.fensalia.miix.ahangmp3.ui.customviews.VinylView;
import com.fensalia.miix.ahangmp3.v6.skin.ChangeSkinActivity;
import com.fensalia.miix.ahangmp3.v6.bottombar.LineToggleButton;
import com.fensalia.miix.ahangmp3.v6.eq.EQPageView;
import com.fensalia.miix.ahangmp3.v6.sync.SyncToggleButton;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.DeckManager;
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

    private static <T extends View> T find(View parent, Class<T> type) {
        if (type.isInstance(parent)) {
            return type.cast(parent);
        }
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
        LineToggleButton eqButton = (LineToggleButton) activity.findViewById(R.id.platine_menu_bottom_eq_button_deck_a);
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
        SyncToggleButton sync = (SyncToggleButton) activity.findViewById(R.id.platine_sync_button);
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
        SyncToggleButton sync = (SyncToggleButton) activity.findViewById(R.id.platine_sync_button);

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
    public void anEmptyVinylOpensTheLibraryAndALoadedOneScratches() throws InterruptedException {
        VinylView vinyl = (VinylView) activity.findViewById(R.id.platine_main_container_vinyl_a);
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
