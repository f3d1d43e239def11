package com.renvoza.core.activities.automix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.QueueManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings button of the automix screen opens the automix settings, where the effect played
 * during a transition is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomixSettingsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<AutomixActivity> automix;

    @After
    public void tearDown() {
        if (automix != null) {
            AutomixManager.getInstance(automix.get()).stop();
        }
    }

    @Test
    public void theTransitionEffectChosenInTheSettingsIsKept() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        QueueManager.getInstance().clearTracks();
        QueueManager.getInstance().addTrack(MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0));
        automix = Robolectric.buildActivity(AutomixActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        automix.get().findViewById(R.id.automix_button_settings).performClick();
        AutomixSettingsActivity settings = Robolectric.buildActivity(AutomixSettingsActivity.class,
                shadowOf(automix.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        AlertDialog effects = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(effects.getListView()).performItemClick(1);
        // The tapped entry closes the dialog through a post on its window, which Robolectric
        // does not run for a dialog window.
        effects.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Echo", PreferenceManager.getDefaultSharedPreferences(settings)
                .getString(settings.getString(R.string.prefKeyAutomixEffects), null));
        assertEquals("Echo", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(android.R.id.summary)).getText().toString());
    }

    @Test
    public void aTransitionDurationConfirmedAsItIsStaysTheSame() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String key = RuntimeEnvironment.getApplication().getString(R.string.prefKeyDurationTransitionAutomix);
        preferences.edit().putFloat(key, 1.3f).commit();
        AutomixSettingsActivity settings = Robolectric.buildActivity(AutomixSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf((ListView) settings.findViewById(android.R.id.list)).performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1.3f, preferences.getFloat(key, 0f), 0.01f);
    }
}
