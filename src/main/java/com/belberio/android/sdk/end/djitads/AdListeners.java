/*
 * Keeps one registry of InterstitialAd objects keyed by placement id, shared through a lazily
 * created instance. Ads are created and registered on demand, looked up by id or by another Ad's
 * id, removed, or selected by a list of ids; every lookup rejects a null id or list through
 * Preconditions.
 */
package com.belberio.android.sdk.end.djitads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AdListeners {

    private static AdListeners singleton;
    private final Map<String, InterstitialAd> adsByPlacementId;

    /**
     * The first call creates the instance, and every later call returns the same object.
     */
    static AdListeners getInstance() {
        if (singleton == null) {
            singleton = new AdListeners();
        }
        return singleton;
    }

    private AdListeners() {
        adsByPlacementId = new HashMap<>();
    }

    /**
     * There is at most one ad per placement id, so a second call with the same id returns the ad
     * made by the first.
     */
    InterstitialAd getOrCreateAd(String placementId) {
        Preconditions.checkNotNull(placementId);
        InterstitialAd ad = getAd(placementId);
        if (ad == null) {
            ad = new InterstitialAd(placementId);
            adsByPlacementId.put(placementId, ad);
        }
        return ad;
    }

    InterstitialAd getAd(String placementId) {
        Preconditions.checkNotNull(placementId);
        boolean contains = adsByPlacementId.containsKey(placementId);
        if (contains) {
            InterstitialAd ad = adsByPlacementId.get(placementId);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Removes the ad of this placement from the registry.
     *
     * @return the removed ad, or null if none was registered
     */
    InterstitialAd takeAd(String placementId) {
        Preconditions.checkNotNull(placementId);
        return adsByPlacementId.remove(placementId);
    }

    InterstitialAd getAdFor(Ad ad) {
        Preconditions.checkNotNull(ad);
        return getAd(ad.getPlacementId());
    }

    /**
     * The result follows the map's iteration order, not the order of placementIds, and null
     * entries in the list are skipped. The break adds each ad at most once: for the ids ["a", "a",
     * null] with ad "a" registered, the result is [adA].
     */
    List<InterstitialAd> getAdsForPlacements(List<String> placementIds) {
        Preconditions.checkNotNull(placementIds);
        List<InterstitialAd> ads = new ArrayList<>();
        for (InterstitialAd ad : adsByPlacementId.values()) {
            String placementId = ad.getPlacementId();
            for(String pId : placementIds) {
                if (pId != null && pId.equals(placementId)) {
                    ads.add(ad);
                    break;
                }
            }
        }
        return ads;
    }

    List<InterstitialAd> getAllAds() {
        // The result is a new list, so callers can change it without touching the registry.
        return new ArrayList<>(adsByPlacementId.values());
    }
}
