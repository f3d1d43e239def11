package com.belberio.android.mixfader.library.injection;

import android.app.Application;

import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;

/**
 * Dagger service module.
 * <p/>
 * Use to inject our Mixfader Service into our API
 */
public class ServiceModule {

    /**
     * Returns a new instance on each call. Sharing comes from the scoped provider in the
     * component.
     */
    public MixfaderConnectManager provideConnectManager() {
        return new MixfaderConnectManager();
    }

    /**
     * Each call creates a new session bound to the given Application.
     */
    public MixFaderManager provideSession(Application application) {
        return new MixFaderManager(application);
    }
}
