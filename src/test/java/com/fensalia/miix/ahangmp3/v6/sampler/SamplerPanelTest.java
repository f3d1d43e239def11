package com.fensalia.miix.ahangmp3.v6.sampler;

import static com.fensalia.miix.ahangmp3.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.soundsystem.library.sampler.SSSampler;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The sampler of deck A in the mixer, on the bundled pack: its pads, pages and volume, and its
 * list of packs that leads to the sample pack store.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplerPanelTest {

    private ActivityController<PlatineActivity> controller;
    private SamplerPanelView panel;

    @Before
    public void openTheSamplerOfDeckA() throws InterruptedException {
        controller = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        controller.get().findViewById(R.id.platine_main_container_left_sampler_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel = find(controller.get().findViewById(R.id.platine_main_container_left), SamplerPanelView.class);
        assertNotNull(panel);
    }

    @After
    public void closeTheMixer() {
        controller.pause().stop().destroy();
    }

    private static void touch(View view, int action, float fx, float fy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * fx, view.getHeight() * fy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPadLightsWhilePlayedAndTheNextPageShowsTheNextSamples() {
        SamplePad pad = find(panel, SamplePad.class);
        String firstSample = pad.getText().toString();
        int idle = shadowOf(pad.getBackground()).getCreatedFromResId();

        touch(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        assertNotEquals(idle, shadowOf(pad.getBackground()).getCreatedFromResId());
        touch(pad, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        assertEquals(idle, shadowOf(pad.getBackground()).getCreatedFromResId());

        // the header holds the crossfader toggle, then the next-page button
        ViewGroup header = (ViewGroup) panel.getChildAt(0);
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertNotEquals(firstSample, pad.getText().toString());
    }

    @Test
    public void theVolumeSliderSetsTheSamplerLevel() {
        SamplerSliderView volume = find(panel, SamplerSliderView.class);
        touch(volume, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(volume, MotionEvent.ACTION_MOVE, 0.5f, 0.9f);
        touch(volume, MotionEvent.ACTION_UP, 0.5f, 0.9f);

        assertTrue(SSSampler.getInstance().getSamplerFader(0) < 0.5f);
    }

    @Test
    public void theListOfPacksLeadsToTheSamplePackStore() {
        Application app = RuntimeEnvironment.getApplication();
        // the pack's name opens the list; its header the store
        find(panel, android.widget.TextView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View list = controller.get().findViewById(R.id.platine_main_container_left);
        View header = list.findViewById(R.id.sampler_pack_header_new);
        assertNotNull(header);
        ((View) header.getParent()).performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(2, store.getIntExtra("StoreActivity.extra.STORE_TYPE", 0));
    }
}
