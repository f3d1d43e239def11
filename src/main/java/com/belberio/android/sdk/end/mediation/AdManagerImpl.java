/*
 * Runs ad mediation for the app. init pulls credentials from EndManager, waits through its id,
 * init or status callbacks and for network access, then builds a Retrofit MediationService and
 * fetches per-placement advertiser lists, keeping them in memory and in MediationStorage.
 * requestAd walks a placement's list by currentIndex, arms a main-thread timeout per advertiser
 * and tells listeners of an available ad, no ad or an error. Reports from ad networks log
 * AdvertisementEvents and advance, end or leave the request. currentIndex of -1 means no request
 * is in flight, and pause/resume gate both the timeout and advertiser selection.
 */
package com.belberio.android.sdk.end.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.events.EventTracker;
import com.belberio.android.sdk.end.events.eventtypes.AdvertisementEvent;
import com.belberio.android.sdk.end.networkstatus.NetworkChangeListener;
import com.belberio.android.sdk.end.networkstatus.NetworkStatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The AdManagerImpl implements the logic related to the ad mediation.
 */
class AdManagerImpl extends AdManager implements EndManager.InitListener, EndManager.IdListener, EndManager.StatusListener, NetworkChangeListener {

    /**
     * Upper bound for the timeout of an advertiser.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(20);

    /**
     * Application context, read only to get the orientation boolean resource in requestAdvertiser.
     */
    private final Context appContext;
    /**
     * Used to delay the first fetch until a network is available; this object unregisters from it
     * after a successful response.
     */
    private final NetworkStatusManager networkMonitor;
    /**
     * Guarded by synchronizing on the list itself; callbacks iterate it on the main thread.
     */
    private final List<AdListener> listeners = new ArrayList<AdListener>();

    /**
     * Set to a fixed value in init and sent as the path segment of getMediation.
     */
    private String sdkVersion;
    private String apiKey;
    /**
     * Holds the value of getApiSecret and is sent as the X-End-Key header; the EndManager
     * installation id is passed to createRetrofit separately.
     */
    private String installationId;
    private String baseUrl;
    /**
     * initializing and initialized together keep init from running twice.
     */
    private boolean initializing = false;
    private boolean initialized = false;
    private boolean debugLogging = false;
    /**
     * Rebuilt by startRequest, onIdChanged and shouldRemove; fetchMediation reports an error while
     * it is null.
     */
    private MediationService service;
    private MediationStorage storage;
    /**
     * user and position come from the last successful response, are null until then, and are
     * handed to onAdAvailable.
     */
    private User user;
    private Position position;

    /**
     * Chosen by selectAdvertiser; network reports are accepted only when their network name
     * matches this advertiser's.
     */
    private Advertiser currentAdvertiser;
    /**
     * -1 when idle; otherwise the index of the advertiser being tried in the current placement's
     * list.
     */
    private int currentIndex = -1;
    /**
     * Cap on any advertiser timeout: an advertiser asking for 30000 ms gets 20000 ms.
     */
    private long maxTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private boolean paused;
    /**
     * Kept after cancelRequest, which resets only the index and the timeout.
     */
    private String currentPlacement;
    /**
     * Filled from the server response, from storage or from defaults; loadDefaultAdvertisers
     * clears it entirely.
     */
    private final Map<String, List<Advertiser>> advertisersByPlacement = new HashMap<>();

    private final Map<String, AdvertiserProvider> placementProviders = new HashMap<>();
    /**
     * Cleared by init; while non-empty, selectAdvertiser only accepts advertisers whose network
     * appears here.
     */
    private final List<String> triedNetworks = new ArrayList<>();

    // Threading
    private final Thread mainThread;
    /**
     * Posts listener notifications back to the main thread when they are raised elsewhere.
     */
    private final Handler mainHandler;

    /**
     * Runs timeoutRunnable on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fires when the current advertiser has not reported within its timeout and moves the request
     * on to the next advertiser.
     */
    private final Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // Drops any other queued copy so that at most one timeout is pending.
            handler.removeCallbacks(timeoutRunnable);
            // Does nothing once the request was cancelled or paused; pause removes the callback
            // anyway.
            if (currentIndex != -1 && currentPlacement != null && !paused) {
                // Waiting a request timeout
                reportTimeout("timeout");
                // Advancing before reloading makes loadPlacement select the next advertiser and
                // arm its own timeout.
                currentIndex++;
                loadPlacement(currentPlacement);
            }
        }
    };
    /**
     * Wall-clock milliseconds of the last click or dismiss, -1 until one occurs.
     */
    private long lastClickTime = -1;

    /**
     * EndManager used by the SDK.
     */
    private final EndManager endManager;

    /**
     * Constructor used from {@link com.belberio.android.sdk.end.mediation.AdManager#getInstance()}.
     */
    AdManagerImpl() {
        // The main looper's thread is kept so the notify methods can tell whether they must
        // repost.
        final Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
        endManager = EndManager.getInstance();
        networkMonitor = NetworkStatusManager.getInstance();
        // EndManager must already hold a context, otherwise construction throws
        // IllegalStateException.
        final Context context = EndManager.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("Init EndManager first");
        }
        appContext = context.getApplicationContext();
    }

    /**
     * Initialize the manager.
     */
    @Override
    public void init() {
        // Repeat calls return at once, both while waiting on EndManager and after setup is done.
        if (initializing || initialized) {
            return;
        }
        initializing = true;
        triedNetworks.clear();
        final Context context = endManager.getContext();
        sdkVersion = "0.4";
        debugLogging = endManager.isDebug();

        apiKey = endManager.getApiKey();
        installationId = endManager.getApiSecret();
        baseUrl = endManager.getServerUrl();

        // Any missing value throws a NullPointerException carrying this message.
        Preconditions.checkNotNull(context, "Init the EndManager first.");
        Preconditions.checkNotNull(sdkVersion, "Init the EndManager first.");
        Preconditions.checkNotNull(apiKey, "Init the EndManager first.");
        Preconditions.checkNotNull(installationId, "Init the EndManager first.");
        Preconditions.checkNotNull(baseUrl, "Init the EndManager first.");

        storage = MediationStorage.getInstance(context);
        // Resets any request left from an earlier state.
        currentIndex = -1;
        handler.removeCallbacks(timeoutRunnable);

        // With an id and registration the client is built now; with an id but no registration it
        // waits for onInit; with no id it waits for onIdChanged.
        final String currentInstallationId = endManager.getInstallationId();
        if (!TextUtils.isEmpty(currentInstallationId)) {
            if (endManager.isRegistered()) {
                startRequest(context, currentInstallationId);
            } else {
                endManager.addInitListener(this);
            }
        } else {
            endManager.addIdListener(this);
        }
    }

    @Override
    public boolean requestAd(String placement) {
        // Only one request runs at a time; this returns false while currentIndex is not -1, paused
        // or not.
        if (currentIndex == -1) {
            currentIndex = 0;
            loadPlacement(placement);
            return true;
        }
        return false;
    }

    @Override
    public boolean reportDisplayed(String adNetwork) {
        return reportDisplayed(adNetwork, null);
    }

    /**
     * The second argument travels as the event's environment field.
     */
    @Override
    public boolean reportDisplayed(String adNetwork, String environment) {
        // Only the network name is compared, against currentAdvertiser.
        if (!isCurrentPlacement(adNetwork)) {
            return false;
        }
        reportEvent("displayed", environment);
        // Ends the request so requestAd can start a new one; currentAdvertiser stays set, so later
        // click or dismiss reports for the same network still pass the check.
        completeRequest(adNetwork);
        return true;
    }

    @Override
    public boolean reportFilled(String adNetwork) {
        return reportFilled(adNetwork, null);
    }

    /**
     * Only logs the event; the request and its timeout keep running.
     */
    @Override
    public boolean reportFilled(String adNetwork, String environment) {
        if (!isCurrentPlacement(adNetwork)) {
            return false;
        }
        reportEvent("filled", environment);
        return true;
    }

    @Override
    public boolean reportClicked(String adNetwork) {
        return reportClicked(adNetwork, null);
    }

    @Override
    public boolean reportClicked(String adNetwork, String environment) {
        if (!isCurrentPlacement(adNetwork)) {
            return false;
        }
        // Recorded before the event is sent and the request completed.
        lastClickTime = System.currentTimeMillis();
        reportEvent("clicked", environment);
        completeRequest(adNetwork);
        return true;
    }

    @Override
    public boolean reportDismissed(String adNetwork) {
        return reportDismissed(adNetwork, null);
    }

    /**
     * Updates lastClickTime and logs, but leaves the request running.
     */
    @Override
    public boolean reportDismissed(String adNetwork, String environment) {
        if (!isCurrentPlacement(adNetwork)) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        reportEvent("dismissed", environment);
        return true;
    }

    @Override
    public boolean reportFailed() {
        if (currentIndex == -1) {
            return false;
        }
        // Logged before the index moves, so the event names the advertiser that failed; the error
        // code goes in the registration field.
        sendEvent("failed", null, "MEDIATION_ERROR_NO_MORE_AD_AVAILABLE", null);
        currentIndex++;
        handler.removeCallbacks(timeoutRunnable);
        // When paused the index still advances, but loading waits for resume.
        if (currentPlacement == null || paused) {
            return true;
        }
        loadPlacement(currentPlacement);
        return true;
    }

    @Override
    public boolean reportFailed(String adNetwork) {
        if (!isCurrentPlacement(adNetwork)) {
            return false;
        }
        return reportFailed();
    }

    /**
     * Leaves currentAdvertiser and currentPlacement in place, so network reports still match
     * afterwards.
     */
    @Override
    public boolean cancelRequest() {
        currentIndex = -1;
        handler.removeCallbacks(timeoutRunnable);
        return true;
    }

    /**
     * Needs a current advertiser and a paused state, otherwise it returns false.
     */
    @Override
    public boolean resume() {
        if (currentAdvertiser == null || !paused) {
            return false;
        }
        boolean changed = false;
        {
            final long timeout = currentAdvertiser.getTimeout();
            // Only an advertiser with a positive timeout clears paused; with -1, paused stays
            // true, the reload below returns early in requestAdvertiser, and false is returned.
            final boolean timeoutEnabled = timeout > 0;
            if (timeoutEnabled) {
                paused = false;
                handler.postDelayed(timeoutRunnable, Math.min(timeout, maxTimeoutMillis));
                changed = true;
            }
        }
        // At index 0 the first advertiser is retried; at index 2 the request moves on to index 3.
        if (currentPlacement != null && currentIndex != -1) {
            if (currentIndex != 0) {
                currentIndex++;
            }
            loadPlacement(currentPlacement);
        }
        return changed;
    }

    /**
     * Needs a current advertiser and not already paused; the timeout is dropped so it cannot fire
     * while paused.
     */
    @Override
    public boolean pause() {
        if (currentAdvertiser == null || paused) {
            return false;
        }
        {
            handler.removeCallbacks(timeoutRunnable);
            paused = true;
        }
        return true;
    }

    /**
     * Checks the network first, so a stale network's display or click does not end the current
     * request.
     */
    public boolean completeRequest(String adNetwork) {
        if (!isCurrentPlacement(adNetwork)) {
            return false;
        }
        cancelRequest();
        return true;
    }

    /**
     * Short-circuits reject null and duplicates before adding.
     */
    @Override
    public boolean addListener(AdListener listener) {
        synchronized (listeners) {
            return listener != null && !listeners.contains(listener) && listeners.add(listener);
        }
    }

    @Override
    public boolean removeListener(AdListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    /**
     * Returns a snapshot so callers can iterate without holding the lock.
     */
    @Override
    public List<AdListener> getListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * @return The name of the current advertising network.
     */
    public String getCurrentNetwork() {
        return currentAdvertiser == null ? null : currentAdvertiser.getNetwork();
    }

    /**
     * Missing credentials or id end initialization with false; otherwise the client is built and
     * the fetch starts at once, with no network check.
     */
    @Override
    public boolean onIdChanged(String installationId) {
        if (installationId == null || apiKey == null || this.installationId == null || baseUrl == null) {
            initializing = false;
            return false;
        }
        service = ApiClientFactory.createRetrofit(baseUrl,
                debugLogging,
                apiKey,
                this.installationId,
                installationId,
                endManager.getPlatformString())
                .create(MediationService.class);
        fetchMediation();
        initializing = false;
        initialized = true;
        return true;
    }

    /**
     * Registers for status changes unless credentials and an id exist and init is still in
     * progress; then it builds the client and fetches. It returns true either way.
     */
    @Override
    public boolean shouldRemove() {
        final String installationId = endManager.getInstallationId();
        if (apiKey == null || baseUrl == null || this.installationId == null || !initializing || initialized || TextUtils.isEmpty(installationId)) {
            // Wait before trying to load anything
            endManager.addStatusListener(this);
        } else {
            service = ApiClientFactory.createRetrofit(baseUrl,
                    debugLogging,
                    apiKey,
                    this.installationId,
                    installationId,
                    endManager.getPlatformString())
                    .create(MediationService.class);
            initializing = true;
            initialized = false;
            fetchMediation();
        }
        return true;
    }

    /**
     * Delegates to onIdChanged with the id just received.
     */
    @Override
    public boolean onSuccess(int serverId, String installationId, String clientId, long date) {
        onIdChanged(installationId);
        return true;
    }

    @Override
    public boolean onFailure(int serverId, String installationId, String clientId, long date) {
        return false;
    }

    /**
     * The event type is placed between advertiserPlacement and environment in the
     * AdvertisementEvent constructor, followed by a null and the current time.
     */
    public boolean trackEvent(String advertisingNetwork,
                              String placement,
                              String advertiserPlacement,
                              String environment,
                              String registration,
                              String message,
                              String type) {
        EventTracker.getInstance().trackEvent(new AdvertisementEvent(
                advertisingNetwork,
                placement,
                advertiserPlacement,
                type,
                environment,
                registration,
                message,
                null,
                System.currentTimeMillis()
        ), false);
        return true;
    }

    /**
     * Called once EndManager is registered; throws if the context or installation id is still
     * null.
     */
    @Override
    public boolean onInit() {
        final Context context = endManager.getContext();
        Preconditions.checkNotNull(context, "Init the EndManager first.");
        final String installationId = endManager.getInstallationId();
        Preconditions.checkNotNull(installationId, "Init the EndManager first.");
        startRequest(context, installationId);
        return true;
    }

    @Override
    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * Request the mediation to the server.
     */
    private void startRequest(final Context context, String installationId) {
        Preconditions.checkNotNull(context, "Init the EndManager first.");
        Preconditions.checkNotNull(sdkVersion, "Init the EndManager first.");
        Preconditions.checkNotNull(apiKey, "Init the EndManager first.");
        Preconditions.checkNotNull(this.installationId, "Init the EndManager first.");
        Preconditions.checkNotNull(baseUrl, "Init the EndManager first.");
        service = ApiClientFactory.createRetrofit(baseUrl,
                debugLogging,
                apiKey,
                this.installationId,
                installationId,
                endManager.getPlatformString())
                .create(MediationService.class);
        // Marked initialized before any response arrives, so later init calls return at once even
        // if the fetch fails.
        initializing = false;
        initialized = true;

        networkMonitor.initialize(context);
        // Fetches now if the network is up, otherwise registers for network changes.
        if (networkMonitor.isNetworkAvailable()) {
            fetchMediation();
        } else {
            // Wait to have network
            networkMonitor.addListener(this);
        }
    }

    private boolean reportTimeout(String type) {
        return sendEvent(type, null, null, null);
    }

    private boolean reportEvent(String type, String environment) {
        return sendEvent(type, environment, null, null);
    }

    /**
     * Drops the event and returns false when no placement, advertiser, network name or advertiser
     * placement is known.
     */
    private boolean sendEvent(String type, String environment, String registration, String message) {
        if (currentPlacement == null || currentAdvertiser == null) {
            return false;
        }
        final String advertisingNetwork = currentAdvertiser.getNetwork();
        if (advertisingNetwork == null) {
            return false;
        }
        final String advertiserPlacement = currentAdvertiser.getPlacement();
        if (advertiserPlacement == null) {
            return false;
        }
        trackEvent(advertisingNetwork, currentPlacement, advertiserPlacement, environment, registration, message, type);
        return true;
    }

    /**
     * Load advertisement data from the server.
     *
     * @return True if data is sent to the server for loading. False in case of error.
     */
    private boolean fetchMediation() {
        // Missing prerequisites are reported to listeners as an error, which also cancels any
        // request.
        if (sdkVersion == null || service == null || storage == null) {
            reportError();
            return false;
        }
        // The call is asynchronous; reportError reposts to the main thread when needed.
        service.getMediation(sdkVersion).enqueue(new retrofit2.Callback<MediationResponse>() {

            @Override
            public void onResponse(retrofit2.Call<MediationResponse> call, retrofit2.Response<MediationResponse> response) {
                if (!response.isSuccessful() || storage == null) {
                    reportError();
                    return;
                }

                final MediationResponse data = response.body();
                if (data == null) {
                    reportError();
                    return;
                }
                final List<PlacementGroup> placements = data.getPlacements();
                if (placements == null) {
                    reportError();
                    return;
                }

                // Overwritten on every successful response.
                user = data.getUser();
                position = data.getPosition();

                networkMonitor.removeListener(AdManagerImpl.this);
                // Persisted before the memory map is updated; a placement repeated in the response
                // keeps its last list, and placements absent from it stay in the map.
                storage.save(placements);

                for (PlacementGroup group : placements) {
                    advertisersByPlacement.put(group.getPlacement(), group.getAdvertisers());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MediationResponse> call, Throwable t) {
                reportError();
            }
        });
        return true;
    }

    /**
     * Looks first in memory, then in stored groups, then falls back to defaults; throws if init
     * has not created storage.
     */
    private void loadPlacement(String placement) {
        Preconditions.checkNotNull(storage, "Init this manager first.");
        currentPlacement = placement;
        // The placement must be non-null, since equals is called on it; a key mapped to a null
        // list still counts as present and ends in notifyNoAd.
        if (containsPlacement(advertisersByPlacement, placement)) {
            requestAdvertiser(placement);
        } else {
            final List<PlacementGroup> groups = storage.getAll();
            for (PlacementGroup group : groups) {
                advertisersByPlacement.put(group.getPlacement(), group.getAdvertisers());
            }
            if (containsPlacement(advertisersByPlacement, placement)) {
                requestAdvertiser(placement);
            } else {
                loadDefaultAdvertisers(placement);
            }
        }

    }

    private static boolean containsPlacement(Map<String, List<Advertiser>> advertisersByPlacement, String placement) {
        for (String pl : advertisersByPlacement.keySet()) {
            if (placement.equals(pl)) {
                return true;
            }
        }
        return false;
    }

    private void requestAdvertiser(String placement) {
        // While paused nothing is selected and the index is left as it is.
        if (paused) {
            return;
        }
        final Advertiser current = selectAdvertiser(placement);
        // Past the end of the list this cancels the request and reports no ad.
        if (current == null) {
            notifyNoAd();
            return;
        }
        final Boolean expectedPortrait = current.getPortrait();
        final boolean isPortrait = appContext.getResources().getBoolean(AdResources.Ids.adMediationAppIsPortrait);
        // A null expectation fits both orientations; expecting portrait on a landscape device, for
        // example, logs a failure and skips to the next advertiser.
        if (expectedPortrait != null && (expectedPortrait && !isPortrait || !expectedPortrait && isPortrait)) {
            sendEvent("failed", null, "MEDIATION_ERROR_DEVICE_ORIENTATION_OR_TYPE_NOT_SUPPORTED", null);
            skipAdvertiser();
        } else {
            reportEvent("requested", null);
            // loadedFromCon is true for every index other than 0.
            notifyAdAvailable(current, currentIndex != 0);
        }
    }

    private Advertiser selectAdvertiser(String placement) {
        final List<Advertiser> advertisers = advertisersByPlacement.get(placement);
        // Cleared first so an out-of-range index leaves no current advertiser.
        currentAdvertiser = null;
        if (advertisers != null && currentIndex < advertisers.size() && currentIndex >= 0) {
            currentPlacement = placement;
            currentAdvertiser = advertisers.get(currentIndex);
            // An advertiser whose network is not listed is passed over: the next index is loaded
            // if one exists, and null is returned.
            if (currentAdvertiser != null && !triedNetworks.isEmpty()) {
                boolean foundAdvertiser = false;
                for (String triedNetwork : triedNetworks) {
                    // The or keeps the flag true once any listed network matches.
                    foundAdvertiser = triedNetwork != null && triedNetwork.equals(currentAdvertiser.getNetwork()) || foundAdvertiser;
                }
                if (!foundAdvertiser) {
                    if (currentIndex < advertisers.size() - 1) {
                        //Advertisers exists in the next index
                        handler.removeCallbacks(timeoutRunnable);
                        currentIndex++;
                        loadPlacement(currentPlacement);
                    }
                    return null;
                }
            }
            // Arms the capped timeout; 4001 ms stays 4001, while -1 arms none.
            final long timeout = currentAdvertiser.getTimeout();
            final boolean timeoutEnabled = timeout > 0;
            if (timeoutEnabled) {
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, Math.min(timeout, maxTimeoutMillis));
            }
        }
        return currentAdvertiser;
    }

    /**
     * Reposts itself when called off the main thread; listeners are then called in the order they
     * were added.
     */
    private void notifyAdAvailable(final Advertiser entry, final boolean loadedFromCon) {
        Preconditions.checkNotNull(entry);
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    notifyAdAvailable(entry, loadedFromCon);
                }
            });
            return;
        }
        synchronized (listeners) {
            for (int i = 0, n = listeners.size(); i < n; i++) {
                listeners.get(i).onAdAvailable(user, position, entry, loadedFromCon);
            }
        }
    }

    private void notifyNoAd() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    notifyNoAd();
                }
            });
            return;
        }
        // Cancels before notifying, so listeners see an idle manager and requestAd made from
        // onNoAd is accepted.
        synchronized (listeners) {
            cancelRequest();
            for (int i = 0, n = listeners.size(); i < n; i++) {
                listeners.get(i).onNoAd();
            }
        }
    }

    private void reportError() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    reportError();
                }
            });
            return;
        }
        synchronized (listeners) {
            // Any request is cancelled before listeners hear of the error.
            cancelRequest();
            for (int i = 0, n = listeners.size(); i < n; i++) {
                listeners.get(i).onError();
            }
        }
    }

    /**
     * Clearing the map drops every other placement's list too; loadPlacement refills it from
     * storage on a later request.
     */
    private void loadDefaultAdvertisers(String placement) {
        advertisersByPlacement.clear();
        final List<Advertiser> advertisers = new ArrayList<Advertiser>();
        synchronized (placementProviders) {
            // A provider's list is copied and used; a provider returning null falls back to the
            // built-in list.
            if (placementProviders.containsKey(placement)) {
                final AdvertiserProvider provider = placementProviders.get(placement);
                final List<Advertiser> pAdvertisers = provider.getAdvertisers(placement);
                if (pAdvertisers != null) {
                    advertisers.addAll(pAdvertisers);
                    advertisersByPlacement.put(placement, advertisers);
                    requestAdvertiser(placement);
                    return;
                }
            }
        }
        // Seven built-in advertisers in priority order: the first with 4001 ms and the rest with
        // 2001 ms, though one network's getTimeout returns -1, so it gets no timeout.
        advertisers.add(new Advertiser("mng", placement, 4001));
        advertisers.add(new Advertiser("oguri", placement, 2001));
        advertisers.add(new Advertiser("fan", placement, 2001));
        advertisers.add(new Advertiser("mopub", placement, 2001));
        advertisers.add(new Advertiser("admob", placement, 2001));
        advertisers.add(new Advertiser("tapjoy", placement, 2001));
        advertisers.add(new Advertiser("djit-ad-network", placement, 2001));
        advertisersByPlacement.put(placement, advertisers);
        requestAdvertiser(placement);
    }

    private boolean isCurrentPlacement(String adNetwork) {
        // False for a null name or when no advertiser is current.
        boolean isRightPlacement = adNetwork != null && adNetwork.equals(getCurrentNetwork());
        return isRightPlacement;
    }

    /**
     * Same as reportFailed, but with no event logged.
     */
    private void skipAdvertiser() {
        if (currentIndex == -1) {
            return;
        }
        currentIndex++;
        handler.removeCallbacks(timeoutRunnable);
        if (currentPlacement == null || paused) {
            return;
        }
        loadPlacement(currentPlacement);
    }
}
