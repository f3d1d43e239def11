package com.renvoza.core.app;

import android.app.Application;

import com.renvoza.core.automix.PlaylistAddingManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.fonts.FontManager;

/**
 * Application base of the apps built on the core library: sets up the library's shared managers
 * once per process.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FontManager.getInstance().loadFonts(this);
        QueueManager.initInstance(this);
        PlaylistAddingManager.init();
    }
}
