/*
 * Module method that builds a new SkinManager from the Application on each call, reached through
 * SkinManagerFactory.
 */
package com.fensalia.miix.ahangmp3.v6.skin;

import android.app.Application;

public class SkinManagerModule {

    public SkinManagerModule() {
    }

    public SkinManager createSkinManager(Application application) {
        return new SkinManager(application);
    }
}
