package com.renvoza.core.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The crossfader settings list the eight curves; a tapped curve is kept in the settings and set on
 * the turntable.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossfaderSettingsActivityTest {

    @Test
    public void aTappedCurveIsKeptAndSetOnTheTurntable() {
        DeviceLibrary.startSoundSystem();
        CrossfaderSettingsActivity activity = Robolectric.buildActivity(CrossfaderSettingsActivity.class).setup().get();
        ListView curves = activity.findViewById(android.R.id.list);
        assertEquals(8, curves.getAdapter().getCount());
        assertEquals("Fast cut", ((TextView) curves.getAdapter().getView(6, null, curves)
                .findViewById(R.id.title)).getText().toString());

        shadowOf(curves).performItemClick(6);

        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(activity.getString(R.string.prefKeyCrossfaderCurves), 0));
        assertEquals(7, SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfaderMode());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
