package com.belberio.android.sdk.end.djitads;

import android.content.Context;

/**
 * AdListeners.getAdFor uses getPlacementId as the key to find the registered InterstitialAd2.
 */
public interface Ad2 {

    /* -----------------------------------------------------------------
     * Interfaces
     * ----------------------------------------------------------------- */
    interface AdStateListener {

        void onAdReadyFor(String placementId, Ad2 ad);

        void onAdReady(Ad2 ad);

        void onAdReadyWithOptions(Ad2 ad, AdError2 options);

        void onAdClosedFor(String placementId, Ad2 ad);

        void onAdClosed(Ad2 ad);
    }

    interface AdLoadListener {

        void onLoaded(String placementId, Ad2 ad, String adType);
        void onLoadedWithExtra(String placementId, Ad2 ad, String adType, String data);
        void onLoadFailed(String placementId, Ad2 ad, String adType);
        void onLoadFailedWithExtra(String placementId, Ad2 ad, String adType, String errorType);
    }

    /* -----------------------------------------------------------------
     * API
     * ----------------------------------------------------------------- */
    String getPlacementId();

    String getContentId();

    boolean isAvailable(Context context);

    void setFilled(boolean isFilled);
}
