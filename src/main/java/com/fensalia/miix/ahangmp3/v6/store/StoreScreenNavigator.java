/*
 * Display actions StoreScreenController calls for screen ids 1, 2 and 4.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.os.Bundle;

interface StoreScreenNavigator {

    void showSamplePackScreen();

    void showStoreScreen(Bundle savedState);

    void showOffersScreen();
}
