package com.renvoza.core.ui.platine.fx;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FX slider keeps its value within 0 to 1, apart from its press animation.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderViewTest {

    private SliderView newSlider() {
        Application context = RuntimeEnvironment.getApplication();
        return new SliderView(context, Robolectric.buildAttributeSet().build(), 0);
    }

    @Test
    public void theValueSetIsTheValueRead() {
        SliderView slider = newSlider();

        slider.setSliderValue(0.3f, false);

        assertEquals(0.3f, slider.getSliderValue(), 0f);
    }

    @Test
    public void valuesOutsideTheRangeAreClamped() {
        SliderView slider = newSlider();

        slider.setSliderValue(1.3f, false);
        assertEquals(1f, slider.getSliderValue(), 0f);

        slider.setSliderValue(-0.2f, false);
        assertEquals(0f, slider.getSliderValue(), 0f);
    }
}
