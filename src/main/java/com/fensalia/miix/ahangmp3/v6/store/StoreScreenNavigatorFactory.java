/*
 * Dagger factory that returns the navigator held by StoreScreenModule on every get and throws
 * NullPointerException if it is null.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import dagger.internal.Factory;

public final class StoreScreenNavigatorFactory
        implements Factory<StoreScreenNavigator> {

    private final StoreScreenModule storeModule;

    public StoreScreenNavigatorFactory(StoreScreenModule storeModule) {
        // Checked only when assertions are enabled.
        assert storeModule != null;
        this.storeModule = storeModule;
    }

    @Override
    public StoreScreenNavigator get() {
        StoreScreenNavigator navigator = storeModule.getScreen();
        if (navigator == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return navigator;
    }

    public static Factory<StoreScreenNavigator> create(StoreScreenModule storeModule) {
        return new StoreScreenNavigatorFactory(storeModule);
    }
}
