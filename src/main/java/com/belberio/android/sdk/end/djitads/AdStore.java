package com.belberio.android.sdk.end.djitads;

import com.belberio.android.sdk.end.EndManager;

import java.util.List;

abstract class AdStore {

    private static AdStore instance;

    /**
     * Not synchronized. The debug flag is read, but the same loader is created either way.
     */
    static AdStore getInstance() {
        if (instance == null) {
            boolean mock = EndManager.getInstance().isDebug();
            if (mock) {
            }
            instance = new InterstitialAdLoader();
        }

        return instance;
    }


    abstract boolean isAvailable(List<String> adIds);


    abstract void markAsRead(String adIds);

    /**
     * Retrieves the ads info.
     *
     * @param listener The callback listener to notify once the ads has been fetched.
     * @return Returns {@code true} if the operation was done, false otherwise.
     */
    abstract boolean loadAds(AdStoreListener listener);


    /**
     * Marks an ad as shown.
     *
     * @param placementId The placement id of the ad
     * @return Returns true if the ad was marked as shown, false otherwise.
     */
    abstract boolean setAdShown(String placementId, boolean isBanner);

    /**
     * Declares a placement filter whose semantics are set by the subclass.
     */
    abstract boolean filterAds(List<String> placementIds, String placementId);

    /**
     * The callback which notifies when the ads are fetched or received an error.
     */
    interface AdStoreListener {
        /**
         * Notifies that the ads were loaded.
         */
        void onAdsLoaded(List<InterstitialAd> adResponse, String source);

        /**
         * Notifies that the request was done successfully. Tells if the server filled any ads.
         *
         * @param placementIdList    The placement ids of the fetched ads.
         * @param fillAdResponseList The fetched ads response.
         */
        void onFillResponses(List<String> placementIdList, List<FillAdResponse>
                fillAdResponseList);
    }

    abstract void removeAd(String placementId);
}
