package com.fensalia.miix.ahangmp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fensalia.miix.ahangmp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screen the mixer opens instead of itself when the sound libraries could not be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNotCompatibleActivityTest {

    @Test
    public void theLoadErrorIsExplainedAndTheScreenClosesWithItsDialog() {
        Application app = RuntimeEnvironment.getApplication();
        AppNotCompatibleActivity.start(app, 1);
        AppNotCompatibleActivity activity = Robolectric.buildActivity(AppNotCompatibleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.load_soundsystem_error_has_text_relocations),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
