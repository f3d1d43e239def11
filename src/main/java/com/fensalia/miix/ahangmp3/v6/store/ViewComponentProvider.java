package com.fensalia.miix.ahangmp3.v6.store;

/**
 * Supplies the store screen controller to its views.
 */
interface ViewComponentProvider {
    /**
     * Provides a dedicated component for store view.
     */
    StoreScreenController getViewComponent();
}
