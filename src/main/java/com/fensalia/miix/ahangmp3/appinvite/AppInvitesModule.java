package com.fensalia.miix.ahangmp3.appinvite;

import android.app.Application;

/**
 * Module that builds the AppInvitesManager for the object graph.
 */
public class AppInvitesModule {

    AppInvitesManager provideAppInvitesManager(Application application) {
        return new AppInvitesManager(application);
    }
}
