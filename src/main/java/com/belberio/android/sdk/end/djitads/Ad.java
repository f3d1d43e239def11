/*
 * Declares what an ad bound to a placement id offers: callers request a load, display it in a
 * Context, release it and ask for the uuid of the displayed content. The two nested listener
 * interfaces receive its state changes and its click actions.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;

/**
 * AdListeners.getAdFor uses getPlacementId as the key to find the registered InterstitialAd.
 */
public interface Ad {

    /* -----------------------------------------------------------------
     * Interfaces
     * ----------------------------------------------------------------- */
    interface AdStateListener {

        void onFailed(Ad ad, AdError error);

        void onFilled(Ad ad);

        void onLoaded(Ad ad);

        /**
         * Unlike the earlier state callbacks, display and dismissal also pass the uuid of the
         * shown content.
         */
        void onDisplayed(String uuid, Ad ad);

        void onDismissed(String uuid, Ad ad);
    }

    /**
     * The click actions, each with the displayed uuid.
     */
    interface AdLoadListener {

        void onPackageClicked(String uuid, Ad ad, String packageName, String clickUrl);

        void onClicked(String uuid, Ad ad, String serviceName, String data);

        void onItemClicked(String uuid, Ad ad, String itemId);

        void onUrlClicked(String uuid, Ad ad, String url);
    }

    /* -----------------------------------------------------------------
     * API
     * ----------------------------------------------------------------- */
    String getPlacementId();

    boolean requestLoad();

    boolean display(Context context);

    /**
     * The flag is only passed on; what it keeps is decided by the implementing class.
     */
    void release(boolean keepAdListener);

    String getDisplayedUuid();
}
