/*
 * Lazily creates the single InterstitialAdManagerImpl and declares the calls InterstitialAd
 * delegates to: fetching an ad by placement, loading, displaying, resetting and clearing.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;

public abstract class InterstitialAdManager {
    private static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            // Instantiate the accessor implementation
            instance = new InterstitialAdManagerImpl();
        }

        return instance;
    }

    public abstract InterstitialAd getAd(String placementId);

    abstract boolean loadAd(final Ad iAd);

    abstract boolean displayAd(final Ad iAd, Context context);

    public abstract void clear();

    abstract void resetAd(final Ad iAd);
}
