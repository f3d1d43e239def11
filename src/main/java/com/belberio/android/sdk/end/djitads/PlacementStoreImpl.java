/*
 * Coordinates the fill and display of interstitial placements once EndManager has an installation
 * id. initialize and removePlacement either act at once when the id exists, or store pending
 * placement ids and register for the id. onIdChanged then runs processEndAdsList, which filters
 * the pending ids and reloads AdStore. Depending on the state of a placement requested while
 * waiting, it then asks AdController to show that placement or has AdStore check availability.
 * AdStore reports back through onAdsLoaded and onFillResponses, and the pending fields are reset
 * at the end of every processEndAdsList run.
 */
package com.belberio.android.sdk.end.djitads;

import android.text.TextUtils;

import com.belberio.android.sdk.end.EndManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/*package*/ class PlacementStoreImpl extends PlacementStore implements AdStore.AdStoreListener, EndManager.IdListener {
    private boolean initialized = false;
    private final AdStore fillManager;
    private final AdController playbackManager;
    private final AdListeners adRegistry;
    /**
     * These placement ids are kept until the installation id arrives.
     */
    private final Set<String> pendingPlacementIds;
    /**
     * This is the last placement requested through removePlacement while waiting;
     * processEndAdsList handles it separately.
     */
    private String pendingPlacementId;
    /**
     * This is true only while a removePlacement request is waiting for the installation id.
     */
    private boolean waitingForInit;

    protected PlacementStoreImpl() {
        pendingPlacementIds = new HashSet<>();
        waitingForInit = false;
        fillManager = AdStore.getInstance();
        playbackManager = AdController.getInstance();
        adRegistry = AdListeners.getInstance();

        fillManager.loadAds(this);
    }

    /* -----------------------------------------------------------------
     * AdStore.AdStoreListener API
     * ----------------------------------------------------------------- */
    @Override
    public void onAdsLoaded(List<InterstitialAd> ads, String pendingLoadPlacementId) {
        // Only the placement that AdStore names as pending is handled: it is displayed if filled,
        // and otherwise gets a fill error.
        if (pendingLoadPlacementId != null) {
            InterstitialAd ad = adRegistry.getAd(pendingLoadPlacementId);
            if (ad != null) {
                if (ad.isFilled()) {
                    displayAd(ad);
                } else {
                    ad.notifyError(new AdError("AD_ERROR_FILL_FAILED",
                            "The FillManager succeeded but the ad is not mark as isFilled."));
                }
            }
        }
    }

    @Override
    public void onFillResponses(
            List<String> placementIds, List<FillAdResponse> fillResponses) {
        // placementIds must not be null, because TextUtils.join and getAdsForPlacements both need
        // a list. A null fillResponses only drops the server part of the text.
        String description = "The fill failed. The reason could be that the server " +
                "placement ids don't match with the app placement ids. The second reason: the server response is not valid: content missing... The app placement ids are: " +
                TextUtils.join(", ", placementIds) + "." +
                (fillResponses == null ? "" : " The server response is: " +
                        TextUtils.join(", ", fillResponses));
        AdError error2 = new AdError("AD_ERROR_FILL_FAILED", description);
        List<InterstitialAd> ads = adRegistry.getAdsForPlacements(placementIds);
        for (InterstitialAd ad : ads) {
            ad.notifyError(error2);
        }
    }

    /* -----------------------------------------------------------------
     * EndManager.IdListener API
     * ----------------------------------------------------------------- */
    @Override
    public boolean onIdChanged(String id) {
        // A null id fails every registered ad; any non-null id, even an empty one, processes the
        // pending ids.
        boolean result = id != null;
        if (result) {
            processEndAdsList(pendingPlacementIds, id);
        } else {
            final AdError error = new AdError("AD_ERROR_END_INITIALIZE_FAILED",
                    "The End SDK installation failed.");
            List<InterstitialAd> ads = adRegistry.getAllAds();
            for (InterstitialAd ad : ads) {
                ad.notifyError(error);
            }
        }
        return result;
    }

    /* -----------------------------------------------------------------
     * Internal API
     * ----------------------------------------------------------------- */

    @Override
    void initialize(Set<String> placementIds) {
        // Only the first call does anything; later calls are ignored, even with a different set.
        if (!initialized) {
            initialized = true;
            EndManager endManager = EndManager.getInstance();
            String id = endManager.getInstallationId();
            // A null or empty installation id counts as not yet known.
            boolean success = !TextUtils.isEmpty(id);
            if (success) {
                // The installation id is known: the ads can be processed now
                processEndAdsList(placementIds, id);
            } else {
                // The installation id is not known yet: wait for it.
                pendingPlacementIds.clear();
                if (placementIds != null) {
                    pendingPlacementIds.addAll(placementIds);
                }
                endManager.addIdListener(this);
            }
        }
    }

    @Override
    void removePlacement(String placementId) {
        InterstitialAd intersitialAd = adRegistry.getAd(placementId);
        if (intersitialAd != null) {
            final String id = EndManager.getInstance().getInstallationId();
            final boolean isIdValid = !TextUtils.isEmpty(id);

            if (isIdValid) {
                // If the ad is not filled, AdStore is restarted with the id, and the placement is
                // marked as shown unless a fill is already running.
                if (!intersitialAd.isFilled()) {
                    fillManager.removeAd(id);
                    fillManager.loadAds(this);
                    if (!intersitialAd.isFilling()) {
                        fillManager.setAdShown(placementId, true);
                    }
                } else {
                    // The ad is filled

                    if (!intersitialAd.isLoaded()) {
                        // If the ad is filled but not loaded, timing starts, and the ad is
                        // displayed unless its content is still loading.
                        intersitialAd.recordStart();
                        // Display the ad if the content isn't loading.
                        if (!intersitialAd.isContentLoading()) {
                            displayAd(intersitialAd);
                        }
                    } else {
                        // If the ad is already loaded, both timing steps run back to back and
                        // nothing is displayed from here.
                        intersitialAd.recordStart();
                        intersitialAd.recordEnd();
                    }
                }
            } else {
                // The installation id is not known yet: wait for it.
                waitingForInit = true;
                // Only the latest requested placement is remembered; its id is also added to the
                // pending set.
                pendingPlacementId = placementId;
                if (!pendingPlacementIds.contains(placementId)) {
                    pendingPlacementIds.add(placementId);
                }
                EndManager.getInstance().addIdListener(this);
            }
        } else {
            // Ad not found. Error
            throw new IllegalStateException("Can't get the ads.");
        }
    }

    /* -----------------------------------------------------------------
     * Private
     * ----------------------------------------------------------------- */
    private void processEndAdsList(Set<String> paramAdIds, String id) {
        fillManager.removeAd(id);
        playbackManager.destroy();
        if (paramAdIds != null && !paramAdIds.isEmpty()) {
            // The set is copied to a list so that filtering and the removals below do not change
            // the caller's set.
            List<String> adIds = new ArrayList<>(paramAdIds);
            filterValidPlacements(adIds, pendingPlacementId);

            fillManager.loadAds(this);
            // When nothing was requested while waiting, availability is checked for every
            // remaining id.
            if (!waitingForInit) {
                // No placement was requested while waiting for the installation id.
                fillManager.markAsRead(null);
                fillManager.isAvailable(adIds);
            } else {
                // A placement was requested while waiting for the installation id.
                boolean adFound = pendingPlacementId != null && adIds.contains(pendingPlacementId);
                if (adFound) {
                    InterstitialAd ad = adRegistry.getAd(pendingPlacementId);
                    if (ad == null) {
                        fillManager.isAvailable(adIds);
                    } else {
                        if (ad.isInitial()) {
                            fillManager.filterAds(adIds, pendingPlacementId);
                        } else {
                            if (ad.isFilling()) {
                                adIds.remove(pendingPlacementId);
                                // Fill in progress
                                fillManager.markAsRead(pendingPlacementId);
                                fillManager.isAvailable(adIds);
                            } else if (ad.isFilled() && !ad.isLoaded()) {
                                ad.recordStart();
                                // Display the ad if the content isn't loading.
                                if (!ad.isContentLoading()) {
                                    displayAd(ad);
                                }
                                adIds.remove(pendingPlacementId);
                                fillManager.markAsRead(null);
                                fillManager.isAvailable(adIds);
                            } else if (ad.isLoaded()) {
                                // Already loaded
                                ad.recordStart();
                                ad.recordEnd();
                                adIds.remove(pendingPlacementId);
                                fillManager.markAsRead(null);
                                fillManager.isAvailable(adIds);
                            }
                        }
                    }
                } else {
                    // The requested placement is not among the valid ids, so every registered ad
                    // gets this error.
                    final AdError error = new AdError("AD_ERROR_END_ENDED_FAILED",
                            "onEndEnded: We can't get the id from the explicit app load");
                    List<InterstitialAd> ads = adRegistry.getAllAds();
                    for (InterstitialAd ad : ads) {
                        ad.notifyError(error);
                    }
                }

            }
        }
        // The reset also runs for a null or empty set, so the next call starts with no pending
        // state.
        pendingPlacementId = null;
        pendingPlacementIds.clear();
        waitingForInit = false;
    }

    /**
     * Keeps the ids that are registered and still initial; the cancelled id is kept even after
     * leaving its initial state. For ["a", null, "b", "c"], with a initial, b filling, c
     * unregistered and b cancelled, the list becomes ["a", "b"].
     */
    private void filterValidPlacements(List<String> validIds, String cancelledPlacementId) {
        ListIterator<String> iterator = validIds.listIterator();
        while (iterator.hasNext()) {
            String paramAdId = iterator.next();

            boolean remove = paramAdId == null;
            if (!remove) {
                InterstitialAd intersitialAd = adRegistry.getAd(paramAdId);
                if (intersitialAd == null) {
                    remove = true;
                } else if (!intersitialAd.isInitial()
                        && !paramAdId.equals(cancelledPlacementId)) {
                    remove = true;
                }
            }
            if (remove) {
                iterator.remove();
            }
        }
    }

    private void displayAd(InterstitialAd intersitialAd) {
        // Display requests in this class go through AdController.requestAd.
        playbackManager.requestAd(intersitialAd);
    }
}
