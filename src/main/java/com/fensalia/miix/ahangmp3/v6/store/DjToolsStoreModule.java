/*
 * Keeps the store fragment it was built with and builds a StorePresenter from an application, a
 * StoreManager and a host fragment passed in on each call.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Application;

class DjToolsStoreModule {

    private StoreDjToolsFragment host;

    DjToolsStoreModule(StoreDjToolsFragment host) {
        this.host = host;
    }

    public StoreDjToolsFragment getHost() {
        return host;
    }

    StorePresenter createPresenter(Application application, StoreManager storeManager, StoreDjToolsFragment host) {
        return new StorePresenter(application, storeManager, host);
    }
}
