/*
 * Implements the manager on top of three singletons: AdListeners as the repository of ads keyed by
 * placement, PlacementStore for the set of placement ids, and AdPresenter to show an ad. loadAd
 * and displayAd look up the repository's ad for the caller and check its status. They then report
 * an error on it, remove its placement from the store, re-announce a load, or ask the presenter to
 * show it in the current screen orientation.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;

import java.util.Set;

class InterstitialAdManagerImpl extends InterstitialAdManager {
    private final AdListeners adRepository;
    private final PlacementStore placementStore;
    private final AdPresenter displayTracker;

    private boolean initialized;

    protected InterstitialAdManagerImpl() {
        this.initialized = false;

        this.adRepository = AdListeners.getInstance();
        this.placementStore = PlacementStore.getInstance();
        this.displayTracker = AdPresenter.getInstance();

        // clear() runs initialize(null) here. So initialized is already true when the constructor
        // returns, the store is initialized with null, and later initialize calls with a real set
        // do nothing.
        clear();
    }

    //region Initialisation ***************************************************************************************************
    @Override
    public void clear() {
        initialize(null);
    }

    public void initialize(final Set<String> placementIds) {
        // Only do something if we have not launched already
        if (!initialized) {
            // Set before the store is touched, so only the first call ever reaches
            // placementStore.initialize.
            initialized = true;
            placementStore.initialize(placementIds);
        }
    }

    @Override
    public InterstitialAd getAd(String placementId) {
        if (!initialized) {
            throw new IllegalStateException("Initialize this manager first.");
        }

        final InterstitialAd interstitialAd = adRepository.getOrCreateAd(placementId);
        // Every getAd, including one that creates a new ad, removes its placement from the store.
        placementStore.removePlacement(placementId);
        return interstitialAd;
    }
    //endregion Initialisation

    //region Load/Display *****************************************************************************************************
    @Override
    boolean loadAd(Ad ad) {
        boolean isAdCorrectlyLoaded = false;

        final InterstitialAd foundAd = adRepository.getAdFor(ad);

        if (foundAd == null) {
            if (ad instanceof InterstitialAd) {
                ((InterstitialAd) ad).notifyError(new AdError("AD_ERROR_CANT_FIND_AD", "Internal InterstitialAdManagerImpl error. Can't get the Ad from ObtainManager"));
            }
        } else {
            // Status 3 returns false with no callback. Below 4, the placement is only removed from
            // the store and true is returned. From 4 up, including 7 and 8 after a display,
            // onLoaded is sent again to the caller that just raised awaitingCallback.
            if (!foundAd.isContentLoading()) {
                if (!foundAd.isLoaded()) {
                    placementStore.removePlacement(ad.getPlacementId());
                    isAdCorrectlyLoaded = true;
                } else if (isLoaded(foundAd)) {
                    foundAd.notifyLoaded();
                    isAdCorrectlyLoaded = true;
                }
            }
        }

        return isAdCorrectlyLoaded;
    }

    @Override
    boolean displayAd(Ad ad, Context context) {
        boolean result = false;

        final InterstitialAd foundAd = adRepository.getAdFor(ad);

        if (foundAd == null) {
            if (ad instanceof InterstitialAd) {
                ((InterstitialAd) ad).notifyError(new AdError("AD_ERROR_CANT_FIND_AD", "Internal InterstitialAdManagerImpl error. Can't get the Ad from ObtainManager"));
            }
        } else {
            // Checks run in the order 5, then 6, then below 4. Each failure goes through
            // notifyError and so resets the ad. Statuses 7 and 8 pass all three checks and reach
            // the presenter.
            if (foundAd.isDisplaying()) { // AD_IS_DISPLAYING
                foundAd.notifyError(new AdError("AD_ERROR_ALREADY_DISPLAYING", "Ad already displaying"));
            } else if (foundAd.isDisplayed()) { // AD_IS_DISPLAYED
                foundAd.notifyError(new AdError("AD_ERROR_ALREADY_DISPLAYED", "Ad already displayed"));
            } else if (!foundAd.isLoaded()) {
                foundAd.notifyError(new AdError("AD_ERROR_DISPLAY_NOT_LOADED", "Call display with an Ad not loaded."));
            } else {
                if (hasFillData(foundAd) && isLoaded(foundAd)) {
                    // The orientation is the current value in the given context's resource
                    // configuration, read at call time.
                    displayTracker.showInterstitial(ad.getPlacementId(), context.getResources().getConfiguration().orientation);
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    void resetAd(Ad ad) {
        final String placementId = ad.getPlacementId();
        // The ad is looked up by placement id rather than by the object passed in.
        final InterstitialAd iAd = adRepository.takeAd(placementId);

        if (iAd != null) {
            iAd.reset();
        }
    }
    //endregion Load/Display

    //region Convenient ******************************************************************************************************
    private boolean hasFillData(final InterstitialAd iAd) {
        boolean isAdValid = false;

        if (iAd != null) {
            // Step 0 : Checking that the ad is filled
            if (!iAd.isFilled()) {
                iAd.notifyError(new AdError("AD_ERROR_CANT_FIND_FILL_DATA", "The fill data are not loaded."));
            } else if (iAd.getPortraitMetaData() == null && iAd.getLandscapeMetaData() == null) {
                iAd.notifyError(new AdError("AD_ERROR_CANT_FIND_FILL_DATA", "The fill data are is empty."));
            } else {
                isAdValid = true;
            }
        }

        return isAdValid;
    }

    private boolean isLoaded(InterstitialAd iAd) {
        return iAd.isLoaded();
    }
    //endregion Convenient
}
