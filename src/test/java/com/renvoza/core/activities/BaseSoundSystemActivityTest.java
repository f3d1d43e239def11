package com.renvoza.core.activities;

import static com.fensalia.miix.ahangmp3.Views.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.fensalia.miix.ahangmp3.activities.LoadingActivity;
import com.renvoza.core.views.LoaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The splash asks for the storage permissions first; the sound system starts once they are given.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSoundSystemActivityTest {

    @Test
    public void theSoundSystemStartsOnceTheStoragePermissionsAreGiven() throws Exception {
        // A start of the app: the sound system of an earlier test in this JVM is stopped.
        if (SoundSystem.isSoundSystemStarted()) {
            SoundSystem.getInstance().stop();
        }
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, request.requestedPermissions);
        assertNotNull(find(splash.findViewById(android.R.id.content), LoaderView.class));
        assertFalse(SoundSystem.isSoundSystemStarted());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        splash.onRequestPermissionsResult(request.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        for (int i = 0; i < 500 && !SoundSystem.isSoundSystemStarted(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(SoundSystem.isSoundSystemStarted());
        assertNull(find(splash.findViewById(android.R.id.content), LoaderView.class));
    }
}
