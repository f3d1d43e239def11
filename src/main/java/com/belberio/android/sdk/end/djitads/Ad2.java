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

        void onFailed(Ad2 ad, AdError error);

        void onFilled(Ad2 ad);

        void onLoaded(Ad2 ad);

        void onDisplayed(String uuid, Ad2 ad);

        void onDismissed(String uuid, Ad2 ad);
    }

    /**
     * The click actions, each with the displayed uuid.
     */
    interface AdLoadListener {

        void onPackageClicked(String uuid, Ad2 ad, String packageName, String clickUrl);

        void onClicked(String uuid, Ad2 ad, String serviceName, String data);

        void onItemClicked(String uuid, Ad2 ad, String itemId);

        void onUrlClicked(String uuid, Ad2 ad, String url);
    }

    /* -----------------------------------------------------------------
     * API
     * ----------------------------------------------------------------- */
    String getPlacementId();

    boolean requestLoad();

    boolean display(Context context);

    void release(boolean keepAdListener);

    String getDisplayedUuid();
}
