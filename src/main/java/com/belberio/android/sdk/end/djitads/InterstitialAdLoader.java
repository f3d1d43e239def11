/*
 * Fetches fill data for a batch of placements from the ad server and hands the results to
 * registered AdStoreListeners on the main thread. The service is built lazily on the first
 * removeAd call, and requestAds checks that it exists. setAdShown, isAvailable and filterAds all
 * funnel into requestAds, which checks connectivity, marks the ads filling through tryPrepareAds
 * and enqueues one Retrofit call for all the placement ids. dispatchLoadedAds matches the response
 * per placement. Either every requested placement gets fill data and listeners receive
 * onAdsLoaded, or the batch is reported through onFillResponses. markAsRead stores a fallback skip
 * placement for the next response.
 */
package com.belberio.android.sdk.end.djitads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.networkstatus.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class InterstitialAdLoader extends AdStore {
    private final Thread mainThread;
    private final Handler mainHandler;
    /**
     * Guarded by synchronizing on the list itself, both when adding and while notifying, so a
     * registration from another thread cannot interleave with an iteration.
     */
    private final List<AdStoreListener> listeners;

    private AdApi mAdService;
    /**
     * The skip placement set by markAsRead. It is used when a request has no skip id of its own,
     * and is cleared after a dispatched response or after onFailure.
     */
    private String mDefaultPlacementId;
    private boolean mIsInitialized;

    InterstitialAdLoader() {
        this.mIsInitialized = false;

        this.listeners = new ArrayList<AdStoreListener>();

        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    @Override
    void removeAd(String placementId) {
        Preconditions.checkNotNull(placementId);

        // Only the first call builds the service, and later calls change nothing whatever
        // placement id they pass. The placement id of that first call is what the factory receives
        // as its installation id argument.
        if (!mIsInitialized) {
            mIsInitialized = true;
            final EndManager endManager = EndManager.getInstance();
            final String apiKey = endManager.getApiKey();
            final String apiSecret = endManager.getApiSecret();

            Preconditions.checkNotNull(apiKey, "End manager initialization failed");
            Preconditions.checkNotNull(apiSecret, "End manager initialization failed");

            final boolean isDebugMode = endManager.isDebug();
            // The system property end.ads.url replaces the ad server of either mode.
            final String baseUrl = System.getProperty("end.ads.url", isDebugMode ? "https://dev.adserver.example" : "https://adserver.example");

            mAdService = EndApiFactory.createService(baseUrl, isDebugMode, apiKey, apiSecret, placementId, endManager.getPlatformString()).create(AdApi.class);
        }
    }

    @Override
    boolean setAdShown(String placementId, boolean requestNewAd) {
        // A single placement is requested. With requestNewAd it is also the skip placement;
        // otherwise null is passed, so the stored default from markAsRead may apply.
        return requestAds(Collections.singletonList(placementId), requestNewAd ? placementId : null);
    }

    @Override
    boolean isAvailable(List<String> placementIds) {
        return requestAds(placementIds, null);
    }

    @Override
    boolean filterAds(List<String> placementIds, String skipPlacementId) {
        return requestAds(placementIds, skipPlacementId);
    }

    @Override
    void markAsRead(String placementId) {
        mDefaultPlacementId = placementId;
    }

    @Override
    boolean loadAds(AdStoreListener listener) {
        synchronized (listeners) {
            // Returns false for null or for a listener already registered, so each listener
            // appears once in the list.
            return (listener != null && !listeners.contains(listener)) && listeners.add(listener);
        }
    }

    protected void dispatchLoadedAds(List<String> requestedAds, List<FillAdResponse> fillAdResponses, String skipPlacementId) {
        final AdListeners adListeners = AdListeners.getInstance();
        final List<InterstitialAd> ads = new ArrayList<>();

        // Every requested placement needs matching fill data, otherwise the whole request fails
        for (String placementId : requestedAds) {
            boolean hasFillData = false;

            for (FillAdResponse fillAdResponse : fillAdResponses) {
                // A response without ads met before the match fails the whole batch, even if it
                // belongs to another placement. Example: requesting [A] against responses [B
                // without ads, A] fails on B.
                if (!fillAdResponse.hasAds()) {
                    notifyLoadFailed(requestedAds, fillAdResponses);
                    return;
                }

                // A null placement id never matches, so it ends up failing the batch.
                if (placementId == null || !placementId.equals(fillAdResponse.getPlacementId())) {
                    continue;
                }

                hasFillData = true;
                // getAd may return null; the placement still counts as having fill data, but no
                // ad is added.
                final InterstitialAd ad = adListeners.getAd(placementId);

                if (ad != null) {
                    // Only an ad still at status 1 takes the fill. If applyTo fails, or the ad has
                    // any other status, an error is reported on that ad (which resets it), but the
                    // batch goes on without it.
                    if (ad.isFilling() && fillAdResponse.applyTo(ad)) {
                        if (AdValidator.isAdValid(ad)) {
                            ads.add(ad);
                        } else {
                            ad.notifyError(new AdError("AD_ERROR_INVALID_FORMAT",
                                    "The interstitial [" + ad + "] has anInterstitialAd with a bad format."));
                        }
                    } else {
                        ad.notifyError(new AdError("AD_ERROR_FILL_FAILED_AD_NOT_FILLING_AFTER_SERVER_RESPONSE",
                                "The interstitial [" + ad + "] has not mStatus == STATUS_FILLING or the server response injection failed."));
                    }
                }

                // Only the first matching response for each placement is used.
                break;
            }

            if (!hasFillData) {
                notifyLoadFailed(requestedAds, fillAdResponses);
                return;
            }
        }

        // The loaded list may be shorter than requestedAds when ads were null or rejected.
        notifyAdsLoaded(ads, skipPlacementId);
    }

    private void notifyAdsLoaded(final List<InterstitialAd> ads, final String skipPlacementId) {
        // When called off the main thread, this re-posts itself, so listeners always run on the
        // main looper.
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyAdsLoaded(ads, skipPlacementId);
                }
            });
        } else {
            synchronized (listeners) {
                for (AdStore.AdStoreListener listener : listeners) {
                    listener.onAdsLoaded(ads, skipPlacementId);
                }
            }
        }
    }

    private void notifyLoadFailed(final List<String> placementIds, final List<FillAdResponse> fillAdResponses) {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadFailed(placementIds, fillAdResponses);
                }
            });
        } else {
            synchronized (listeners) {
                for (AdStore.AdStoreListener listener : listeners) {
                    // Network or transport failures pass null responses. A response without ads,
                    // or a placement with no match, passes the received list.
                    listener.onFillResponses(placementIds, fillAdResponses);
                }
            }
        }
    }

    protected boolean requestAds(List<String> placementIds, final String skipPlacementId) {
        boolean hasBeenLaunch = false;

        Preconditions.checkNotNull(mAdService, "Initialize this manager first.");
        Preconditions.checkNotNull(placementIds);

        // The copy is taken now, so the failure and dispatch callbacks see the ids as they were at
        // request time.
        final List<String> requestedAds = new ArrayList<>(placementIds);

        final EndManager endManager = EndManager.getInstance();
        final Context context = endManager.getContext();

        Preconditions.checkNotNull(context, "End manager initialization failed");

        // If the request can not be achieved
        // Send back errors and exit
        if (!NetworkUtils.isNetworkConnected(context)) {
            // No request is sent and false is returned, but listeners are still told of the
            // failure.
            notifyLoadFailed(requestedAds, null);
        } else {
            // Try to prepare the ads
            final boolean readyToRequest = tryPrepareAds(placementIds);

            // If none of the ads is already filling
            // Prepare the callback and launch the request
            if (readyToRequest) {
                // This point is reached only when tryPrepareAds found no ad already filling. In
                // the refused case nothing is sent or notified, and the caller only sees false.
                retrofit2.Call<AdsResponse> call = mAdService.fetchAdList(placementIds);
                call.enqueue(new retrofit2.Callback<AdsResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<AdsResponse> call, retrofit2.Response<AdsResponse> response) {
                        if (response.isSuccessful()) {
                            final AdsResponse adsResponse = response.body();
                            if (adsResponse != null) {
                                final List<FillAdResponse> fillAdResponses = adsResponse.getAds();
                                if (fillAdResponses != null) {
                                    // The request's own skip id wins, and a null one falls back to
                                    // mDefaultPlacementId. That default is then cleared, so it
                                    // applies to one response only.
                                    dispatchLoadedAds(requestedAds, fillAdResponses, skipPlacementId == null ? mDefaultPlacementId : skipPlacementId);
                                    mDefaultPlacementId = null;
                                    return;
                                }
                            }
                        }

                        // Reached on a non-2xx status, a null body or a null ads list. On this
                        // path mDefaultPlacementId is kept for the next response.
                        notifyLoadFailed(requestedAds, null);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<AdsResponse> call, Throwable t) {
                        notifyLoadFailed(requestedAds, null);
                        mDefaultPlacementId = null;
                    }
                });
                // True means the call was enqueued, not that any ad has loaded.
                hasBeenLaunch = true;
            }
        }

        return hasBeenLaunch;
    }

    // Marks the not filled ads as filling, unless one of them is already filling
    protected boolean tryPrepareAds(List<String> placementIds) {
        boolean abort = false;

        final AdListeners adListeners = AdListeners.getInstance();
        final List<InterstitialAd> interstitialAds = adListeners.getAdsForPlacements(placementIds);

        // Step I : Check that we don't have interstitials already filling
        for (InterstitialAd ad : interstitialAds) {
            // An ad that is neither filled nor initial is at status 1, so any ad already filling
            // aborts the whole batch. Null entries are ignored.
            if (ad != null && !ad.isFilled() && !ad.isInitial()) {
                abort = true;
                break;
            }
        }

        // Step II : If we pass the first test we prepare the interstitials
        if (!abort) {
            for (InterstitialAd ad : interstitialAds) {
                // After the check above, every non-filled ad is at status 0 and moves to 1. Filled
                // ads keep their data and are not filled again.
                if (ad != null && !ad.isFilled()) {
                    ad.markFilling();
                }
            }
        }

        // An empty list never aborts, so the request still goes out.
        return !abort;
    }
}
