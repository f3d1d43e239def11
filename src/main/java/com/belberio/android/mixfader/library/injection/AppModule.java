package com.belberio.android.mixfader.library.injection;

import android.app.Application;

/**
 * Dagger application module.
 * <p/>
 * Use to inject application context
 */
public class AppModule {

    /**
     * Held for the life of the component and handed out as the app context.
     */
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Application provideApplication() {
        return this.application;
    }

}
