package com.fensalia.miix.ahangmp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void theSplashStartsTheSoundSystemThenOpensTheMixer() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        for (int i = 0; i < 500 && !SoundSystem.isSoundSystemStarted(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SoundSystem.isSoundSystemStarted());
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);

        // First launch: the splash offers to mix at once or to follow the tutorial.
        activity.findViewById(R.id.btn_mix_right_now).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlatineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Bundle.BUNDLE_KEY_FIRST_OPENING", false));
    }
}
