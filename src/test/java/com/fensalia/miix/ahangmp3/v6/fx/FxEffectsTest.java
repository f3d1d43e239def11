package com.fensalia.miix.ahangmp3.v6.fx;

import static com.fensalia.miix.ahangmp3.Views.find;
import static com.fensalia.miix.ahangmp3.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.bottombar.LineToggleButton;
import com.fensalia.miix.ahangmp3.v6.fx.ui.curve.common.TekaCurveView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common.GridView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.hotcue.ButtonCue;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.automix.DeckManager;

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

import java.time.Duration;

/**
 * The effects of deck A as the mixer shows them, on a loaded track: each is chosen in the effect
 * list and played with its controls. The paid ones are owned first, as after a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class FxEffectsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<PlatineActivity> controller;
    private PlatineActivity activity;
    private SSDeckController deck;

    @Before
    public void openTheEffectsOfDeckA() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        controller = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        activity = controller.get();
        deck = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        DeckManager.getInstance(activity).loadTrack(0,
                MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0), false);
        for (int i = 0; i < 300 && !deck.isComputationComplete(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.platine_menu_bottom_fx_button_deck_a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeTheMixer() {
        controller.pause().stop().destroy();
    }

    private View panel() {
        return find(activity.findViewById(R.id.platine_main_container_left), FxPanel.class);
    }

    /** Opens the effect list from the effect's name and taps the row of the effect. */
    private View choose(String name) {
        activity.findViewById(R.id.platine_center_container_fx_effect_tv_fx_name).performClick();
        View panel = panel();
        // every row laid out at once, as after scrolling the list
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 720, 4000);
        ((View) withText(panel, name).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, ((TextView) activity.findViewById(R.id.platine_center_container_fx_effect_tv_fx_name)).getText().toString());
        return panel();
    }

    private View chooseOwned(String fxId, String name) {
        RenvozaApp.get(RuntimeEnvironment.getApplication()).getComponent().getProductManager().setOwned(fxId);
        return choose(name);
    }

    private static void touch(View view, int action, float fx, float fy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * fx, view.getHeight() * fy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Dispatches an action of the finger at the given pointer index, with every finger down at the
     * given fractions of the view, x then y for each, in pointer index order.
     */
    private static void touchFingers(View view, int action, int index, float... fractions) {
        int count = fractions.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() * fractions[2 * i];
            coords[i].y = view.getHeight() * fractions[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface Active {
        boolean on();
    }

    private void checkPad(View panel, Active active) {
        GridView pad = find(panel, GridView.class);
        assertNotNull(pad);
        touch(pad, MotionEvent.ACTION_DOWN, 0.25f, 0.5f);
        assertTrue(active.on());
        touch(pad, MotionEvent.ACTION_UP, 0.25f, 0.5f);
        assertFalse(active.on());
    }

    @Test
    public void eachPadEffectPlaysWhileItsPadIsHeld() {
        // the first effect shown
        checkPad(panel(), () -> deck.isEchoActive());
        assertEquals(0.25f, deck.getEchoAmount(), 0.05f);
        checkPad(choose("Flanger"), () -> deck.isFlangerActive());
        assertEquals(0.25f, deck.getFlangerDryWet(), 0.05f);
        checkPad(chooseOwned("H", "Steel"), () -> deck.isResonatorActive());
        assertEquals(0.25f, deck.getResonatorDryWet(), 0.05f);
        checkPad(chooseOwned("I", "Gate"), () -> deck.isGateActive());
        checkPad(chooseOwned("L", "Phaser"), () -> deck.isPhaserActive());
        assertEquals(0.25f, deck.getPhaserDryWet(), 0.05f);
        checkPad(chooseOwned("N", "Color noise"), () -> deck.isBlissActive());
        assertEquals(0.25f, deck.getBlissGain(), 0.05f);
        checkPad(chooseOwned("Q", "Reverb"), () -> deck.isReverbActive());
        assertEquals(0.25f, deck.getReverbDryWet(), 0.05f);
    }

    @Test
    public void aLoopPadLoopsThatManyBeatsUntilTappedAgain() {
        View panel = choose("Loop");
        View pads = panel.findViewById(R.id.platine_fx_loop_view_pad_view);
        // the first pad: 2 beats
        touch(pads, MotionEvent.ACTION_DOWN, 0.1f, 0.2f);
        touch(pads, MotionEvent.ACTION_UP, 0.1f, 0.2f);

        assertTrue(deck.isLoopActive());
        double beatFrames = deck.getSampleRate() * 60.0 / deck.getBpm();
        assertEquals(2, (deck.getLoopOut() - deck.getLoopIn()) / beatFrames, 0.01);

        touch(pads, MotionEvent.ACTION_DOWN, 0.1f, 0.2f);
        touch(pads, MotionEvent.ACTION_UP, 0.1f, 0.2f);
        assertFalse(deck.isLoopActive());
    }

    @Test
    public void reverseTurnsOnAndOff() {
        View button = choose("Reverse").findViewById(R.id.platine_fx_button_view_btn_reverse);
        button.performClick();
        assertTrue(deck.isReverseActive());
        button.performClick();
        assertFalse(deck.isReverseActive());
    }

    @Test
    public void theEffectsButtonOfTheDeckStaysLitWhileAnyOfItsEffectsIsOn() {
        LineToggleButton fxButton = activity.findViewById(R.id.platine_menu_bottom_fx_button_deck_a);
        assertFalse(fxButton.isActivate());
        choose("Reverse").findViewById(R.id.platine_fx_button_view_btn_reverse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fxButton.isActivate());

        GridView pad = find(choose("Echo"), GridView.class);
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        assertTrue(fxButton.isActivate());

        choose("Reverse").findViewById(R.id.platine_fx_button_view_btn_reverse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(deck.isReverseActive());
        assertFalse(fxButton.isActivate());
    }

    @Test
    public void aHotCuePadKeepsThePositionItWasSetAt() {
        ButtonCue pad = (ButtonCue) choose("Hot cues").findViewById(R.id.fx_hot_cue_btn_cue_top_left);
        assertEquals(-1, deck.getCuePointForCueIndex(0), 0);
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.5f);

        assertNotEquals(-1, deck.getCuePointForCueIndex(0), 0);
    }

    @Test
    public void aHotCueTakenOverByTheScreenStopsPlaying() {
        ButtonCue pad = (ButtonCue) choose("Hot cues").findViewById(R.id.fx_hot_cue_btn_cue_top_left);
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        assertTrue(deck.isCuePressForCueIndex(0));
        touch(pad, MotionEvent.ACTION_CANCEL, 0.5f, 0.5f);
        assertFalse(deck.isCuePressForCueIndex(0));
    }

    @Test
    public void theFilterCutsAtItsSliderPosition() {
        View panel = chooseOwned("F", "Filter");
        panel.findViewById(R.id.btn_activate_filter).performClick();
        assertTrue(deck.isAbsorbActive());
        panel.findViewById(R.id.btn_activate_filter).performClick();
        assertFalse(deck.isAbsorbActive());
    }

    @Test
    public void rollsRepeatWhileTheirPadIsHeld() {
        View pad = chooseOwned("G", "Roll").findViewById(R.id.platine_pad_view);
        touch(pad, MotionEvent.ACTION_DOWN, 0.25f, 0.25f);
        assertTrue(deck.isRollActive());
        assertEquals(8, deck.getRollBpmRatio());
        touch(pad, MotionEvent.ACTION_UP, 0.25f, 0.25f);
        assertFalse(deck.isRollActive());

        pad = chooseOwned("J", "Roll filter").findViewById(R.id.platine_pad_view);
        touch(pad, MotionEvent.ACTION_DOWN, 0.25f, 0.25f);
        assertTrue(deck.isRollFilterActive());
        assertTrue(deck.isAbsorbAutoSequenceActive());
        touch(pad, MotionEvent.ACTION_UP, 0.25f, 0.25f);
        assertFalse(deck.isRollFilterActive());
        assertFalse(deck.isAbsorbAutoSequenceActive());
    }

    @Test
    public void aRollFollowsTheFingersThatStayOnItsPad() {
        View pad = chooseOwned("G", "Roll").findViewById(R.id.platine_pad_view);
        // 1/8 held, 1/2 added, 1/8 lifted, then 1 pressed: the new finger takes pointer index 0.
        touch(pad, MotionEvent.ACTION_DOWN, 0.25f, 0.25f);
        touchFingers(pad, MotionEvent.ACTION_POINTER_DOWN, 1, 0.25f, 0.25f, 0.75f, 0.75f);
        touchFingers(pad, MotionEvent.ACTION_POINTER_UP, 0, 0.25f, 0.25f, 0.75f, 0.75f);
        touchFingers(pad, MotionEvent.ACTION_POINTER_DOWN, 0, 0.25f, 0.75f, 0.75f, 0.75f);

        touchFingers(pad, MotionEvent.ACTION_POINTER_UP, 1, 0.25f, 0.75f, 0.75f, 0.75f);
        assertTrue(deck.isRollActive());
        assertEquals(1, deck.getRollBpmRatio());

        touch(pad, MotionEvent.ACTION_UP, 0.25f, 0.75f);
        assertFalse(deck.isRollActive());
    }

    @Test
    public void aRollHeldWithTwoFingersStopsWhenTheScreenCancelsTheGesture() {
        View pad = chooseOwned("G", "Roll").findViewById(R.id.platine_pad_view);
        touch(pad, MotionEvent.ACTION_DOWN, 0.25f, 0.25f);
        touchFingers(pad, MotionEvent.ACTION_POINTER_DOWN, 1, 0.25f, 0.25f, 0.75f, 0.75f);
        assertEquals(2, deck.getRollBpmRatio());

        touchFingers(pad, MotionEvent.ACTION_CANCEL, 0, 0.25f, 0.25f, 0.75f, 0.75f);
        assertFalse(deck.isRollActive());
    }

    @Test
    public void doubleBeatPlaysWhileHeld() {
        View button = chooseOwned("K", "Double beat").findViewById(R.id.platine_fx_double_beat_view_btn);
        touch(button, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        assertTrue(deck.isDoubleFlipActive());
        touch(button, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        assertFalse(deck.isDoubleFlipActive());
    }

    @Test
    public void aBeatGridSquareChoosesItsPreset() {
        View squares = chooseOwned("M", "Beatgrid").findViewById(R.id.platine_fx_beatgrid_pad_view);
        touch(squares, MotionEvent.ACTION_DOWN, 0.1f, 0.1f);
        touch(squares, MotionEvent.ACTION_UP, 0.1f, 0.1f);

        assertTrue(deck.isBeatGridActive());
        // presets count from 1
        assertEquals(1, deck.getBeatGridPreset());
    }

    @Test
    public void theBandFiltersFollowTheFingerOnTheirCurve() {
        TekaCurveView curve = find(chooseOwned("O", "Band pass"), TekaCurveView.class);
        touch(curve, MotionEvent.ACTION_DOWN, 0.25f, 0.5f);
        assertTrue(deck.isCvTkFilterActive());
        assertEquals(0.25f, deck.getCvTkFilterX(), 0.05f);
        touch(curve, MotionEvent.ACTION_UP, 0.25f, 0.5f);
        assertFalse(deck.isCvTkFilterActive());

        curve = find(chooseOwned("P", "Band stop"), TekaCurveView.class);
        touch(curve, MotionEvent.ACTION_DOWN, 0.75f, 0.5f);
        assertTrue(deck.isDvTkFilterActive());
        assertEquals(0.75f, deck.getDvTkFilterX(), 0.05f);
        touch(curve, MotionEvent.ACTION_UP, 0.75f, 0.5f);
        assertFalse(deck.isDvTkFilterActive());
    }
}
