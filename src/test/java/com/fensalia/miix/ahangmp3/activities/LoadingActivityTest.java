package com.fensalia.miix.ahangmp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void theSplashStartsTheSoundSystemThenOpensTheMixer() throws InterruptedException {
        Intent next = MixerStart.fromSplash();

        assertTrue(SoundSystem.isSoundSystemStarted());
        assertEquals(PlatineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Bundle.BUNDLE_KEY_FIRST_OPENING", false));
    }
}
