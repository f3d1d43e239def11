/*
 * Supplies the store screen's objects: it keeps the context and fragment passed at construction,
 * returns that same fragment, and builds a new MusicPlayerManager or SampleStorePresenter from the
 * given values.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;
import android.content.Context;

import com.renvoza.core.player.MusicPlayerManager;

class SamplePackModule {

    private Context context;
    private SampleStoreFragment fragment;

    SamplePackModule(Context context, SampleStoreFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    SampleStoreFragment getFragment() {
        return fragment;
    }

    MusicPlayerManager provideCache() {
        // Each call creates a fresh manager; nothing is kept in the module.
        return new MusicPlayerManager(context, 2);
    }

    SampleStorePresenter providePresenter(Application app, SamplePackManager packManager, SamplePackFileManager fileManager, StoreManager storeManager, MusicPlayerManager cache, SampleStoreFragment fragment) {
        return new SampleStorePresenter(app, packManager, fileManager, storeManager, cache, fragment);
    }
}
