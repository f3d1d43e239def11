package com.renvoza.core.nearby.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.renvoza.core.R;
import com.renvoza.core.nearby.prefs.NearbyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A party host names its playlist and itself in the nearby settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbySettingsDialogTest {

    @Test
    public void theHostNamesAreSavedOnlyWhenBothAreGiven() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final int[] saved = {0};
        NearbySettingsDialog settings = NearbySettingsDialog.newInstance(3);
        settings.setCallback(new NearbySettingsDialog.Callback() {
            @Override
            public void onCancel(int requestCode) {
            }

            @Override
            public void onSave(int requestCode) {
                saved[0] = requestCode;
            }
        });
        settings.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) settings.getDialog();
        TextInputLayout dj = dialog.findViewById(R.id.dialog_nearby_edit_dj_name);
        TextInputLayout playlist = dialog.findViewById(R.id.dialog_nearby_edit_playlist);

        playlist.getEditText().setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.nearby_settings_dialog_error_playlist_name), playlist.getError().toString());

        playlist.getEditText().setText("Friday");
        dj.getEditText().setText("DJ Nova");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(3, saved[0]);
        assertEquals("Friday", NearbyPrefs.getPlaylistName(activity));
        assertEquals("DJ Nova", NearbyPrefs.getUsername(activity));
        assertNull(dj.getError());
    }
}
