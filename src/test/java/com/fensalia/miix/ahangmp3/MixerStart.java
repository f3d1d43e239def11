package com.fensalia.miix.ahangmp3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.fensalia.miix.ahangmp3.activities.LoadingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher icon does: the splash starts the sound system, then the user
 * chooses to mix at once.
 */
public final class MixerStart {

    private MixerStart() {
    }

    /**
     * @return the intent the splash opens the mixer with
     */
    public static Intent fromSplash() throws InterruptedException {
        return fromSplash(R.id.btn_mix_right_now);
    }

    /**
     * @param choice the splash's button the user taps: mix right now, or start the tutorial
     * @return the intent the splash opens the mixer with
     */
    public static Intent fromSplash(int choice) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View button = splash.findViewById(choice);
        // the splash is ready once the sound system started on its thread and the choice got its taps
        for (int i = 0; i < 1000 && !(SoundSystem.isSoundSystemStarted() && button.hasOnClickListeners()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        button.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts the app again after {@link #fromSplash()}, with the intent a launcher or a notification
     * gives: the splash opens the mixer by itself once the sound system runs.
     *
     * @return the intent the splash opens the mixer with
     */
    public static Intent again(Intent launch) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoadingActivity.class, launch.setClass(app, LoadingActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
