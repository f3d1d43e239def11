package com.fensalia.miix.ahangmp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void theSplashStartsTheSoundSystemThenOpensTheMixer() throws InterruptedException {
        Intent next = MixerStart.fromSplash();

        assertTrue(SoundSystem.isSoundSystemStarted());
        assertEquals(PlatineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Bundle.BUNDLE_KEY_FIRST_OPENING", false));
    }

    @Test
    public void withoutTheEngineTheStartShowsTheNotCompatibleDialog() throws Exception {
        // the engine loads once a JVM: a new one starts the app with an empty library folder
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=" + Files.createTempDirectory("no-engine"),
                "-Drobolectric.usePreinstrumentedJars=" + System.getProperty("robolectric.usePreinstrumentedJars"),
                "-Dmaven.repo.local=" + System.getProperty("maven.repo.local")));
        for (String key : System.getProperties().stringPropertyNames()) {
            if (System.getProperty(key).startsWith("http://127.0.0.1")) {
                command.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"),
                JUnitCore.class.getName(), NoEngine.class.getName()));
        Process start = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(output, 0, start.waitFor());
    }

    /** The start from the launcher icon in the JVM without the engine that the test above runs. */
    @RunWith(RobolectricTestRunner.class)
    public static class NoEngine {

        @Test
        public void start() {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(LoadingActivity.class).setup();
            Intent mixer = shadowOf(app).getNextStartedActivity();
            assertNotNull("the splash opened no screen", mixer);
            // the mixer finishes in onCreate, so Android destroys it without starting it
            Robolectric.buildActivity(PlatineActivity.class, mixer).create().destroy();
            Robolectric.buildActivity(AppNotCompatibleActivity.class, shadowOf(app).getNextStartedActivity()).setup();

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.load_soundsystem_error),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
    }
}
