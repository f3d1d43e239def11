/*
 * Holds the store screen navigator given at construction and builds StoreScreenController
 * instances; the two Dagger factories call these methods.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

class StoreScreenModule {

    private final StoreScreenNavigator screen;

    StoreScreenModule(StoreScreenNavigator screen) {

        // Throws at once if screen is null, so getScreen never returns null.
        Preconditions.checkNotNull(screen);
        this.screen = screen;
    }

    StoreScreenNavigator getScreen() {
        return screen;
    }

    StoreScreenController createScreenController(StoreScreenNavigator storeScreen,
                                                StoreManager StoreManager,
                                                SamplerPackListManager SamplerPackListManager) {
        return new StoreScreenController(storeScreen, StoreManager, SamplerPackListManager);
    }
}
