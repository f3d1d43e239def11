package com.renvoza.core.app;

import android.app.Application;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.fonts.FontManager;
import com.renvoza.core.selection.Selectable;

/**
 * Application base of the apps built on the core library: sets up the library's music sources
 * and shared managers once per process.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FontManager.getInstance().loadFonts(this);
        AppConfig.init(this);
        // The settings' "covers from the internet" choice holds from the start.
        CoverArtManager.getInstance(this).setUseDataCover(!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(AppResourceIds.StringIds.prefKeyCoverOnInternet), true));
        // The library screens wait for the sound system.
        AppConfig.setSoundSystemLoader(new Selectable() {
            @Override
            public boolean isSelectable() {
                return !SoundSystem.isSoundSystemStarted();
            }
        });
        QueueManager.initInstance(this).restoreSavedTracks();
        PlaylistAddingManager.init();
    }
}
