/*
 * Shows the settings screen, but only when the sound system is already running. If the sound
 * system is not running, onCreate starts the fallback activity chosen by the subclass and closes
 * itself. Otherwise it inflates the preference layout, makes the toolbar's navigation button close
 * the screen, and puts the settings fragment built by the subclass into the container. The
 * activity keeps that fragment so that a crossfader curve result returned here can be passed on to
 * it.
 */
package com.renvoza.core.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.renvoza.core.AppResourceIds;

/**
 * Base class that represent a Settings Activity
 */
public abstract class BaseSettingsActivity extends AppCompatActivity {

    /**
     * Null when onCreate took the fallback path, which is why onActivityResult checks it before
     * passing anything on.
     */
    protected BaseSettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SoundSystem.isSoundSystemStarted()) {
            // sound system not started: launch the fallback activity instead
            startActivity(new Intent(this, getFallbackActivityClass()));
            // Calling finish() here means setContentView never runs, so this instance has no
            // toolbar and no fragment.
            finish();
        } else {
            setContentView(AppResourceIds.LayoutRes.activity_preference);
            Toolbar toolbar = (Toolbar) findViewById(AppResourceIds.IdRes.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            settingsFragment = createSettingsFragment();

            getFragmentManager().beginTransaction()
                    .replace(AppResourceIds.IdRes.containerPreferenceFragment, settingsFragment)
                    .commit();
        }
    }

    /**
     * A curve chosen on the crossfader screen (request 42 of the settings fragment) is shown at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 42 must match the one BaseSettingsFragment.openCrossfaderSettings uses.
        // That call starts the screen through the activity, so the result arrives here rather than
        // in the fragment.
        if (requestCode == 42 && resultCode == RESULT_OK && settingsFragment != null) {
            settingsFragment.refreshAudioSettings();
        }
    }

    /**
     * Gets class to instanciate if this activity need to be stopped on start because
     * SoundSystem isn't started.
     *
     * @return class to instanciate instead
     */
    public abstract Class getFallbackActivityClass();

    /**
     * Build a corresponding settings fragments for activity
     *
     * @return settings fragment
     */
    public abstract BaseSettingsFragment createSettingsFragment();

}
