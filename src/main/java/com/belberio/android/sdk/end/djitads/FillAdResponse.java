package com.belberio.android.sdk.end.djitads;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one filled placement in the ad list response; fields are filled by reflection.
 */
final class FillAdResponse {

    @SerializedName("placement_id")
    private String placementId;

    @SerializedName("kind")
    private int clickKind;

    @SerializedName("portrait")
    private InterstitialAdMetaData portraitAdMetaData;

    @SerializedName("landscape")
    private InterstitialAdMetaData landscapeAdMetaData;

    @SerializedName("package")
    private String packageName;

    @SerializedName("url")
    private String url;

    @SerializedName("data")
    private String data;

    @SerializedName("item_id")
    private String itemId;


    @SerializedName("service")
    private String service;

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "FillAdResponse{" +
                "mPlacementId='" + placementId + '\'' +
                ", mClickKind=" + clickKind +
                ", mPortraitInterstitialAdMetaData=" + portraitAdMetaData +
                ", mLandscapeInterstitialAdMetaData=" + landscapeAdMetaData +
                '}';
    }

    /**
     * Checks whether this response has interstitial ads.
     *
     * @return Returns true if it has interstitial ads, false otherwise.
     */
    boolean hasAds() {
        // A fill with no placement id, or with neither orientation, counts as empty.
        return placementId != null
                && (portraitAdMetaData != null || landscapeAdMetaData != null);
    }

    /**
     * Tries to apply these response settings to the provided ad.
     *
     * @param ad The {@link InterstitialAd} which these settings might be applied to.
     * @return Returns <code>true</code> if the settings were applied, <code>false</code> otherwise.
     */
    boolean applyTo(InterstitialAd ad) {
        final boolean response;

        // Settings apply only to an ad in the filling state whose placement id matches; otherwise
        // the ad is left untouched.
        if (!hasAds()) {
            response = false;
        } else if (!ad.isFilling()) {
            response = false;
        } else if (!ad.getPlacementId().equals(placementId)) {
            response = false;
        } else {
            // apply settings to the provided ad
            ad.setClickData(clickKind, packageName, url, data, service, itemId);
            // The portrait metadata is passed first here, which is the reverse of the
            // landscape-first order used elsewhere.
            ad.setMetaData(portraitAdMetaData, landscapeAdMetaData);
            ad.markFilled();
            response = true;
        }

        return response;
    }

}
