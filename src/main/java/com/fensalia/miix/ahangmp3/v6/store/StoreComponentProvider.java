/*
 * Declares one accessor that returns the store's StorePresenter.
 */
package com.fensalia.miix.ahangmp3.v6.store;

interface StoreComponentProvider {

    StorePresenter getStoreComponent();

}
