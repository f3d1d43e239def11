package com.belberio.android.sdk.end.djitads;

/**
 * Lazy singleton that also receives view callbacks and acts as the activity's ad provider.
 */
abstract class AdPresenter implements DisplayPictureAdView.PictureAdListener,
        DisplayVideoAdView.VideoAdListener, AdContracts.AdProvider {

    private static AdPresenter instance;

    /**
     * Not synchronized, so two threads calling this at first use could each create an instance.
     */
    static AdPresenter getInstance() {
        if (instance == null) {
            instance = new InterstitialAdController();
        }

        return instance;
    }


    /**
     * Shows an interstitial Ad identified by {@code placementId} and useful metadata.
     *
     * @param placementId The placement ID of the Ad that is to be shown.
     * @param orientation The current orientation of the device.
     * @return Returns {@code true} if the Ad was shown, false otherwise.
     */
    abstract boolean showInterstitial(final String placementId,
                                      final int orientation);

}
