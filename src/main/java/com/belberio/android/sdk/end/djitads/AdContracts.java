package com.belberio.android.sdk.end.djitads;

interface AdContracts {
    /**
     * Called once when an interstitial finishes, whether it was closed, clicked, failed or
     * completed.
     */
    interface AdCompletionListener {
        /**
         * Callback method triggered when the interstitial Ad is dismissed.
         */
        void onComplete();
    }

    /**
     * Supplies what the ad activity needs to display an interstitial and report its outcome.
     */
    interface AdProvider {
        /**
         * Gets the meta information of the current Ad.
         *
         * @param ad          The {@link InterstitialAd} to get information from.
         * @param orientation The current orientation of the device.
         * @return The {@link InterstitialAdMetaData} that holds information about current Ad.
         */
        InterstitialAdMetaData getAd(InterstitialAd ad, int orientation);


        /**
         * Sets the listener to trigger when the Ad is done.
         *
         * @param completionListener The listener to trigger when the Ad is dismissed.
         */
        void reportError(AdCompletionListener completionListener);

        /**
         * Sends events to mark the current Ad as in error.
         *
         * @param adError The error collected while playing the video.
         * @param code    The specific code returned by Android MediaPlayer.
         */
        void onVideoError(String adError, int code);

    }
}
