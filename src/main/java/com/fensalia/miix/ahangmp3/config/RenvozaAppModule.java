package com.fensalia.miix.ahangmp3.config;

import android.app.Application;

/**
 * Exposes the RenvozaApp instance as the Application for the object graph.
 */
public class RenvozaAppModule {

    private RenvozaApp renvozaApp;

    /**
     * A null RenvozaApp is accepted here but fails later, in ApplicationFactory.get().
     */
    public RenvozaAppModule(RenvozaApp renvozaApp) {
        this.renvozaApp = renvozaApp;
    }

    public Application getApplication() {
        return renvozaApp;
    }
}
