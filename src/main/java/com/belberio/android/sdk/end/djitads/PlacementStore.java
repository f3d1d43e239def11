package com.belberio.android.sdk.end.djitads;

import java.util.Set;

/**
 * Holds the active placement ids; the singleton is created lazily and is not synchronized.
 */
abstract class PlacementStore {
    private static PlacementStore instance;

    static PlacementStore getInstance() {
        if (instance == null) {
            instance = new PlacementStoreImpl();
        }
        return instance;
    }

    /**
     * Initialize the store with the placement ids.
     *
     * @param placementIds the set of active placement ids
     */
    abstract void initialize(Set<String> placementIds);

    abstract void removePlacement(String placementId);
}
