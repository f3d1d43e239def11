package com.fensalia.miix.ahangmp3.activities;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvoza.core.preferences.SoundSystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingSettingsTest {

    @Test
    public void settingsSavedAtFirstLaunchAreReadBackUnchanged() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).get();
        SoundSystemConfig defaults = activity.createDefaultSettings();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        activity.saveDefaultSettings(editor, defaults);
        editor.commit();

        SoundSystemConfig loaded = activity.loadSavedSettings();

        assertEquals(defaults.getEnabled(), loaded.getEnabled());
        assertEquals(defaults.getCrossfaderMode(), loaded.getCrossfaderMode());
        assertEquals(defaults.getAutoSync(), loaded.getAutoSync());
        assertEquals(defaults.getLoopJumpMode(), loaded.getLoopJumpMode());
        assertEquals(defaults.getPrecueingGain(), loaded.getPrecueingGain(), 0f);
    }
}
