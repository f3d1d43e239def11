package com.belberio.android.sdk.end.mediation;

import android.content.Context;

import java.util.List;

/**
 * A storage for mediation data.
 */
abstract class MediationStorage {

    /**
     * Shared for the process; the context of the first call is the one kept.
     */
    private static MediationStorage sInstance;

    /**
     * @param context To load any data from.
     * @return A new instance of Storage.
     */
    static MediationStorage getInstance(Context context) {
        // Throws even when an instance already exists.
        Preconditions.checkNotNull(context);
        if (sInstance == null) {
            sInstance = new MediationStorageImpl(context);
        }
        return sInstance;
    }

    /**
     * @param list The data to save.
     * @return True if data was successfully saved. False otherwise.
     */
    abstract boolean save(List<PlacementGroup> list);

    /**
     * @return The list of all stored data.
     */
    abstract List<PlacementGroup> getAll();

}
