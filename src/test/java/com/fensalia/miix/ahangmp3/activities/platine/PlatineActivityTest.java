package com.fensalia.miix.ahangmp3.activities.platine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.FxPanel;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PlatineActivityTest {

    private PlatineActivity activity;

    @Before
    public void startTheMixer() throws InterruptedException {
        activity = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup().get();
    }

    @Test
    public void aDeckShowsItsEffectsThenItsSampler() {
        View left = activity.findViewById(R.id.platine_main_container_left);

        activity.findViewById(R.id.platine_menu_bottom_fx_button_deck_a).performClick();
        FxPanel panel = findChild(left, FxPanel.class);
        assertNotNull(panel);
        TextView fxName = (TextView) panel.findViewById(R.id.platine_center_container_fx_effect_tv_fx_name);
        assertEquals("Echo", fxName.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.container_vinyl_a).getVisibility());

        activity.findViewById(R.id.platine_main_container_left_sampler_button).performClick();
        assertNotNull(findChild(left, SamplerContainerView.class));
        assertEquals(null, findChild(left, FxPanel.class));

        activity.findViewById(R.id.platine_main_container_left_sampler_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_vinyl_a).getVisibility());
        assertTrue(findChild(left, SamplerContainerView.class) == null);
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
