package com.fensalia.miix.ahangmp3.activities.platine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;

import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.fensalia.miix.ahangmp3.v6.bottombar.CrossfaderSliderView;
import com.fensalia.miix.ahangmp3.v6.fx.FxPanel;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerContainerView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ConnectionErrorMessages;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.fragments.commons.TrackListFragment;
import com.renvoza.core.fragments.local.LocalLibraryFragment;
import com.renvoza.core.ui.ToggleImageButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;


/**
 * The mixer as the splash opens it, on a device library of one track: a deck loads a track from the
 * library and plays it, the crossfader moves between the decks, and a deck shows its effects and its
 * sampler. The app starts unpaid (free version, locked packs).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatineActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlatineActivity activity;

    @Before
    public void startTheMixer() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        activity = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup().get();
    }

    @Test
    public void aTrackChosenInTheLibraryIsLoadedOnDeckAThenPlaysAndPauses() {
        View load = activity.findViewById(R.id.platine_menu_top_load_library_deck_a);
        load.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        load.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FreeLibraryActivity.class.getName(), opened.intent.getComponent().getClassName());

        FreeLibraryActivity library = Robolectric.buildActivity(FreeLibraryActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LocalLibraryFragment local = (LocalLibraryFragment) library.getSupportFragmentManager()
                .findFragmentById(com.renvoza.core.R.id.library_container);
        ListView tracks = ((TrackListFragment) local.getChildFragmentManager().getFragments().get(0)).getListView();
        tracks.getAdapter().getView(0, null, tracks).performClick();
        assertTrue(library.isFinishing());
        shadowOf(activity).receiveResult(opened.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        // the deck slides in before it takes play and pause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        SSDeckController deckA = SSDeck.getInstance().getDeckControllersForId(0).get(0);
        assertTrue(deckA.isLoaded());
        assertEquals("Beta Wave", ((TextView) activity.findViewById(R.id.platine_menu_top_title_deck_a)).getText().toString());

        View play = activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deckA.isPlaying());
        assertTrue(((ToggleImageButton) play).isChecked());

        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(deckA.isPlaying());
        assertFalse(((ToggleImageButton) play).isChecked());
    }

    @Test
    public void theCrossfaderButtonsSweepTheMixToEachDeck() {
        SSTurntableController turntable = SSTurntable.getInstance().getTurntableControllers().get(0);
        CrossfaderSliderView slider = activity.findViewById(R.id.platine_menu_bottom_cross_fader);

        activity.findViewById(R.id.platine_menu_bottom_cross_fader_button_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, turntable.getCrossfader(), 0.001f);
        assertEquals(1f, slider.getSliderValue(), 0.001f);

        activity.findViewById(R.id.platine_menu_bottom_cross_fader_button_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, turntable.getCrossfader(), 0.001f);
        assertEquals(0f, slider.getSliderValue(), 0.001f);
    }

    @Test
    public void theCrossfaderFollowsTheFingerAndADoubleTapCentresIt() {
        SSTurntableController turntable = SSTurntable.getInstance().getTurntableControllers().get(0);
        CrossfaderSliderView slider = activity.findViewById(R.id.platine_menu_bottom_cross_fader);
        float y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();

        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, slider.getWidth() * 0.75f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        assertEquals(1f, turntable.getCrossfader(), 0.001f);
        assertEquals(1f, slider.getSliderValue(), 0.001f);

        now += 1000;
        for (int tap = 0; tap < 2; tap++) {
            long at = now + tap * 100;
            slider.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, slider.getWidth() / 4f, y, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, slider.getWidth() / 4f, y, 0));
        }
        assertEquals(0.5f, turntable.getCrossfader(), 0.001f);
        assertEquals(0.5f, slider.getSliderValue(), 0.001f);
    }

    @Test
    public void theMixerHidesTheSystemBarsAgainASecondAfterTheyAreShown() {
        View decor = activity.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);

        // the user swipes the bars in
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, decor.getSystemUiVisibility() & hidden);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void aDeckShowsItsEffectsThenItsSampler() {
        View left = activity.findViewById(R.id.platine_main_container_left);

        activity.findViewById(R.id.platine_menu_bottom_fx_button_deck_a).performClick();
        FxPanel panel = findChild(left, FxPanel.class);
        assertNotNull(panel);
        TextView fxName = panel.findViewById(R.id.platine_center_container_fx_effect_tv_fx_name);
        assertEquals("Echo", fxName.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.container_vinyl_a).getVisibility());

        activity.findViewById(R.id.platine_main_container_left_sampler_button).performClick();
        assertNotNull(findChild(left, SamplerContainerView.class));
        assertEquals(null, findChild(left, FxPanel.class));

        activity.findViewById(R.id.platine_main_container_left_sampler_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_vinyl_a).getVisibility());
        assertTrue(findChild(left, SamplerContainerView.class) == null);
    }

    /**
     * An invitation the Play Store refers while the mixer is open goes to the invites SDK, whose
     * Play services client can't reach Google: the user is told so.
     */
    @Test
    public void anInvitationReferredWhileMixingIsResolvedAndItsFailureShown() throws InterruptedException {
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "invitation_id=party-42&deep_link=ahangmp3%3A%2F%2Fmix"));
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertEquals(ConnectionErrorMessages.getErrorMessage(activity, ConnectionResult.SERVICE_INVALID),
                shadowOf(error).getMessage().toString());
    }

    private static <T extends View> T findChild(View parent, Class<T> type) {
        android.view.ViewGroup group = (android.view.ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }
}
