/*
 * Lazily created storage singleton. The first getInstance call builds a FileAdStorage from its
 * context, and later calls ignore the context they pass.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;

abstract class AdStorage {

    private static FileAdStorage instance;
    static AdStorage getInstance(Context context){
        if(instance == null){
            instance = new FileAdStorage(context);
        }
        return instance;
    }

    abstract StoredAd getStoredAd(String placementId, String adId);


}
