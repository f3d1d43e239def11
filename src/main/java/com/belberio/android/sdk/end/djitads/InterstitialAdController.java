/*
 * Shows interstitial ads and turns events from the picture and video views into ad state changes.
 * showInterstitial looks up the ad by placement id, marks it displaying, keeps it as the current
 * ad and starts the activity; the activity then asks getAd for the metadata matching its
 * orientation. Close, click, completion and error events first call the stored completion
 * listener, then update the current ad and reset it.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.belberio.android.sdk.end.EndManager;

class InterstitialAdController extends AdPresenter {

    private final AdListeners adRepository = AdListeners.getInstance();
    /**
     * Stored by reportError; each closing event calls it before the ad is changed.
     */
    private AdContracts.AdCompletionListener listener = null;
    /**
     * The ad started by the latest successful showInterstitial; every view callback acts on it.
     */
    private InterstitialAd currentAd;


    protected InterstitialAdController() {
    }

    @Override
    boolean showInterstitial(final String placementId,
                             final int orientation) {

        boolean operationDone = false;

        // The placement id is checked before the context and the repository lookup.
        Preconditions.checkNotNull(placementId);

        // get the context used to start the InterstitialActivity
        Context context = EndManager.getInstance().getContext();
        Preconditions.checkNotNull(context, "Initialize EndManager first.");


        // find the corresponding metadata to be displayed
        InterstitialAd interstitialAd = adRepository.getAd(placementId);
        if (interstitialAd != null) {
            // mark as displaying
            if (interstitialAd.markDisplaying()) {
                currentAd = interstitialAd;

                // start ad activity
                InterstitialAdActivity.startForAd(context, placementId, orientation);
                operationDone = true;
            }
        }

        return operationDone;
    }

    @Override
    public InterstitialAdMetaData getAd(InterstitialAd ad, int orientation) {
        // select the metadata matching the orientation
        InterstitialAdMetaData adMetaData = null;
        // The metadata comes from the repository entry with the same placement id, not from the
        // passed ad object.
        InterstitialAd interstitialAd2 = adRepository.getAd(ad.getPlacementId());
        if (interstitialAd2 != null) {
            // Any orientation other than landscape or portrait returns null and leaves the used
            // orientation unchanged.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    interstitialAd2.setOrientationUsed("landscape");
                    adMetaData = interstitialAd2.getLandscapeMetaData();
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    interstitialAd2.setOrientationUsed("portrait");
                    adMetaData = interstitialAd2.getPortraitMetaData();
                    break;
            }
        }

        return adMetaData;
    }

    @Override
    public void reportError(AdContracts
                                    .AdCompletionListener completionListener) {
        // Replaces any earlier listener; one listener serves every later event.
        listener = completionListener;
    }

    @Override
    public void onCloseClicked() {
        if (listener != null) {
            listener.onComplete();
        }
        // Marks the ad dismissed before reset so that state change happens before the ad is reset.
        if (currentAd != null) {
            currentAd.markDismissed();
            currentAd.reset();
        }
    }

    @Override
    public void onClicked() {
        if (listener != null) {
            listener.onComplete();
        }
        if (currentAd != null) {
            // A click ends the ad the same way as closing, but marks it clicked instead of
            // dismissed.
            currentAd.markClicked();
            currentAd.reset();
        }
    }

    @Override
    public void onShown() {
        if (currentAd != null) {
            currentAd.markDisplayed();
        }

    }

    @Override
    public void onVideoError(String placementId, int mediaErrorCode) {
        // manually triggers completion callback
        if (listener != null) {
            listener.onComplete();
        }

        if (currentAd != null) {
            // Example: MediaPlayer.MEDIA_ERROR_IO gives the message Can't play the video ad with a
            // MediaPlayer.MEDIA_ERROR_IO error.
            AdError adError = new AdError(placementId, "Can't play the video ad "
                    + "with a " + mediaErrorName(mediaErrorCode) + " error.",
                    mediaErrorCode);
            currentAd.notifyError(adError);

            currentAd.reset();
        }
    }

    /**
     * Codes outside the five listed, such as MediaPlayer.MEDIA_ERROR_UNKNOWN, give unknown.
     */
    private static String mediaErrorName(int mediaErrorCode) {
        String mediaErrorName;
        switch (mediaErrorCode) {
            case MediaPlayer.MEDIA_ERROR_IO:
                mediaErrorName = "MediaPlayer.MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                mediaErrorName = "MediaPlayer.MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                mediaErrorName = "MediaPlayer.MEDIA_ERROR_UNSUPPORTED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                mediaErrorName = "MediaPlayer.MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_SYSTEM:
                mediaErrorName = "MediaPlayer.MEDIA_ERROR_SYSTEM";
                break;
            default:
                mediaErrorName = "unknown";
                break;
        }
        return mediaErrorName;
    }

    @Override
    public void onCompleted() {
        // Does nothing when no ad is current or its current metadata is null.
        if (currentAd != null) {
            InterstitialAdMetaData adMetaData = currentAd.getCurrentMetaData();
            // A non-skippable video ends the ad when it completes; a skippable one waits for the
            // skip or a click.
            if (adMetaData != null && !adMetaData.isSkippable()) {
                // we consider that a no skippable video completed
                if (listener != null) {
                    listener.onComplete();
                }

                currentAd.markDismissed();
                currentAd.reset();
            }
        }
    }

    /**
     * The video view's other events: the skip closes the ad, a touch clicks it, the start of
     * playback shows it, and a playback error ends it.
     */
    @Override
    public void onSkipped() {
        onCloseClicked();
    }

    @Override
    public void onPrepared() {
        onShown();
    }

    @Override
    public void onTouched() {
        onClicked();
    }

    @Override
    public void onError(String errorType, int errorCode) {
        // The view's errorType is passed on as onVideoError's first argument, which becomes the
        // AdError's first value.
        onVideoError(errorType, errorCode);
    }
}
