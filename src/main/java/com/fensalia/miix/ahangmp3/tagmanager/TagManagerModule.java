package com.fensalia.miix.ahangmp3.tagmanager;

import android.app.Application;

import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.remoteconfig.RemoteConfigContainer;

/**
 * Module that builds the tag manager holding the app's remote configuration.
 */
public class TagManagerModule {

    private static final String CONTAINER_ID = "GTM-RENVOZA";

    DjitTagManager provideTagManager(Application application) {
        return new DjitTagManager.Builder()
                .with(application)
                .setContainerId(CONTAINER_ID)
                .setRawDefaultContainer(R.raw.gtm_default_container)
                .setContainerHolder(new RemoteConfigContainer(application))
                .build();
    }
}
