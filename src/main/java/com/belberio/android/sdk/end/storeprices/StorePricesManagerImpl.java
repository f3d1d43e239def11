package com.belberio.android.sdk.end.storeprices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.networkstatus.NetworkChangeListener;
import com.belberio.android.sdk.end.networkstatus.NetworkStatusManager;
import com.belberio.android.sdk.end.networkstatus.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits on EndManager registration, installation ID and connectivity before sending one prices
 * request; results are pushed to listeners only after refresh() has been called.
 */
class StorePricesManagerImpl extends StorePricesManager implements EndManager.InitListener, EndManager.IdListener,
        EndManager.StatusListener, NetworkChangeListener {

    /** Main Thread instance reference. */
    private final Thread mainThread;

    /** Handler on Main Thread looper. */
    private final Handler mainHandler;

    /** Flag to enable Debug mode or not. */
    private boolean debugMode;

    /** Application's context. */
    private Context context;
    /** Application ID. */
    private String appId;
    /** Application key. */
    private String appKey;
    /** Server URL. */
    private String serverUrl;

    /** Reference to the Network Monitor used to initiate the first request for prices. */
    private NetworkStatusManager networkMonitor;
    /** Reference to the End's SDK Manager. */
    private EndManager endManager;

    /** Reference to the main Retrofit API. */
    private PricesApi pricesApi;
    /** Reference to the prices cache. */
    private PriceCache cache;

    /** Flag indicating whether the manager was started or not. */
    private boolean started;
    /** Flag indicating whether the request was already sent or not, used to prevent duplicate requests. */
    private boolean requestSent;
    /** Flag indicating whether prices are available for dispatch or not. */
    private boolean pricesReady;
    /** Flag indicating whether a refresh has just been called or not, used to instantly dispatch prices if so. */
    private boolean refreshPending;

    /** List of listener to notify when prices are loaded. */
    private final List<StorePricesListener> listeners = new ArrayList<>();

    /**
     * Captures the main thread so dispatches can detect whether they need to be posted through
     * mainHandler.
     */
    StorePricesManagerImpl() {
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    //region Lifecycle

    @Override
    public void start() {
        // A second start() while set-up is in progress or a request was already sent is ignored;
        // started is cleared again when the request is issued.
        if (!started && !requestSent) {
            started = true;
            requestSent = false;
            pricesReady = false;
            refreshPending = false;
            setUp();
        }
    }

    //endregion

    //region EndManager Callbacks

    @Override
    public boolean onIdChanged(String installationId) {
        // Missing identification data resets the flags so start() can run set-up again, and
        // reports -3 to a pending refresh.
        if (installationId == null || endManager == null || appId == null || appKey == null || serverUrl == null) {
            started = false;
            requestSent = false;
            dispatchError(true, -3);
            return false;
        }
        // Without a context, set-up never completed, so nothing can be requested.
        if (context != null) {
            loadPricesWhenOnline(context, installationId);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onSuccess(int serviceNumber, String alias, String description, long serverTs) {
        // Registration succeeded; the alias is treated as the installation ID for the request.
        ObjectChecks.checkNotNull(endManager, "EndManager internal error");
        onIdChanged(alias);
        return true;
    }

    @Override
    public boolean onFailure(int serviceNumber, String alias, String reason, long serverTs) {
        // Reported only if a refresh is pending, because forceListenerPush is true.
        dispatchError(true, -3);
        return false;
    }

    //endregion

    //region Refresh

    @Override
    public boolean refresh() {
        // refresh() before start() has finished set-up throws instead of silently doing nothing.
        ObjectChecks.checkNotNull(cache, "Initialize this manager first.");
        ObjectChecks.checkNotNull(context, "Initialize this manager first.");

        // Offline refresh returns false and marks nothing pending, so a later load will not notify
        // listeners.
        if (NetworkUtils.isNetworkConnected(context)) {
            // Check if the prices were already loaded.
            // In that case, immediately dispatch them.
            // Otherwise, will wait until the first request is over.
            if (pricesReady) {
                dispatchPrices(false);
            } else {
                // The load completing later sees this flag and pushes its result to listeners.
                refreshPending = true;
            }
            return true;
        }
        return false;
    }

    //endregion

    //region Listener

    @Override
    public void addListener(StorePricesListener listener) {
        // Duplicate and null listeners are ignored; the lock matches the one held while iterating
        // during dispatch.
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    //endregion

    //region Workflow

    /**
     * Instantiates the various components required for the workflow to run. If no installation ID is available yet,
     * or the End SDK is not registered yet, waits for it.
     */
    private void setUp() {
        // Reads all credentials once; later changes in EndManager are not picked up until set-up
        // runs again.
        this.endManager = EndManager.getInstance();

        // The context cannot be null.
        this.context = endManager.getContext();
        // Throws when EndManager has no context, before any cache or listener registration
        // happens.
        ObjectChecks.checkNotNull(this.context, "Init the EndManager first.");

        // Prepare the cache.
        this.cache = new PriceCache(context);

        // The EndManager is here. Load data from it.
        this.debugMode = endManager.isDebug();
        this.appId = endManager.getApiKey();
        this.appKey = endManager.getApiSecret();
        this.serverUrl = endManager.getServerUrl();

        // Proceed to fetch prices.
        final String installationId = endManager.getInstallationId();
        // An empty ID waits for the ID callback; a present ID still waits for registration when
        // not yet registered.
        if (!TextUtils.isEmpty(installationId)) {
            if (endManager.isRegistered()) {
                loadPricesWhenOnline(context, installationId);
            } else {
                endManager.addInitListener(this);
            }
        } else {
            endManager.addIdListener(this);
        }
    }

    /**
     * Requests prices if an Internet connection is available, or otherwise waits until one is available.
     *
     * @param context the application context.
     * @param installationId the installation ID to use this sub-SDK for.
     */
    private void loadPricesWhenOnline(Context context, String installationId) {
        // When offline, shouldRemove() on the network listener triggers the request once
        // connectivity returns.
        if (NetworkUtils.isNetworkConnected(context)) {
            requestPrices(installationId);
        } else {
            // Request the prices as soon as we have a proper Internet connection.
            networkMonitor = NetworkStatusManager.getInstance();
            networkMonitor.initialize(context);
            networkMonitor.addListener(this);
        }
    }

    /**
     * Creates the prices API and requests the prices.
     *
     * @param installationId the installation ID to use this sub-SDK for.
     */
    private void requestPrices(String installationId) {
        ObjectChecks.checkNotNull(endManager, "Init the EndManager first.");
        ObjectChecks.checkNotNull(context, "Init the EndManager first.");
        // debugMode is boxed to a Boolean here, so this check can never throw.
        ObjectChecks.checkNotNull(debugMode, "Init the EndManager first.");
        ObjectChecks.checkNotNull(appId, "Init the EndManager first.");
        ObjectChecks.checkNotNull(appKey, "Init the EndManager first.");
        ObjectChecks.checkNotNull(serverUrl, "Init the EndManager first.");
        // A new Retrofit client is built per request so headers carry the current installation ID.
        Retrofit retrofit = PricesApiFactory.createRetrofit(serverUrl, debugMode, appId, appKey, installationId, endManager.getPlatformString());
        pricesApi = retrofit.create(PricesApi.class);
        // Clearing started while requestSent stays true keeps start() from re-running set-up after
        // a request is out.
        started = false;
        requestSent = true;
        pricesReady = false;
        fetchPrices();
    }

    /**
     * Fetches the prices and caches them on success.
     */
    private void fetchPrices() {
        // Throws when called before requestPrices() has created the API.
        ObjectChecks.checkNotNull(pricesApi);

        // The SDK version becomes the first path segment of the request URL.
        final String sdkVersion = EndManager.getInstance().getSdkVersion();
        Call<PricesResponse> call = pricesApi.listPrices(sdkVersion);
        call.enqueue(new Callback<PricesResponse>() {
            @Override
            public void onResponse(Call<PricesResponse> call, Response<PricesResponse> response) {
                // Stops listening to network changes.
                if (networkMonitor != null) {
                    // Stops connectivity callbacks from sending another request once an answer
                    // arrived.
                    networkMonitor.removeListener(StorePricesManagerImpl.this);
                }

                // Non-2xx responses and a missing cache are both reported as code -1.
                if (!response.isSuccessful() || cache == null) {
                    dispatchError(true, -1);
                } else {
                    handlePricesResponse(response);
                }
            }

            @Override
            public void onFailure(Call<PricesResponse> call, Throwable t) {
                // Transport failures also map to -1, indistinguishable from HTTP errors for
                // listeners.
                dispatchError(true, -1);
            }
        });
    }

    /**
     * Caches incoming prices and dispatches them, provided they comply with the expected format. If not, dispatch an
     * error.
     *
     * @param response the full server's response from which to extract in-app promos.
     */
    private void handlePricesResponse(Response<PricesResponse> response) {
        // A 2xx response with no body or no "store_prices" list is reported as -2.
        PricesResponse body = response.body();
        if (body == null) {
            dispatchError(true, -2);
            return;
        }
        final List<StorePrice> prices = body.getPrices();
        if (prices == null) {
            dispatchError(true, -2);
            return;
        }

        // Caches incoming prices.
        List<StorePrice> sanitizedPrices = new ArrayList<>(prices.size());
        // Filters invalid entries; e.g. 5 received with 2 lacking base keys caches 3. An empty
        // list is cached as empty and still dispatched.
        for (final StorePrice price : prices) {
            if (price.hasBaseInAppKey()) {
                sanitizedPrices.add(price);
            }
        }
        ObjectChecks.checkNotNull(cache, "Initialize this manager first.");
        cache.setPrices(sanitizedPrices);
        // Set before dispatch so a refresh() arriving now dispatches immediately instead of
        // waiting.
        pricesReady = true;
        dispatchPrices(true);
    }

    /**
     * Dispatches the loaded prices.
     *
     * @param forceListenerPush if true, dispatches only when a refresh is pending.
     */
    private void dispatchPrices(final boolean forceListenerPush) {
        // Dispatches right away after a refresh, or after a load only if a refresh is pending.
        if (!forceListenerPush || refreshPending) {
            // Re-posts itself to the main thread so listeners are always called there.
            if (Thread.currentThread() != mainThread) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchPrices(forceListenerPush);
                    }
                });
            } else {
                ObjectChecks.checkNotNull(cache, "Initialize this manager first.");
                synchronized (listeners) {
                    for (StorePricesListener listener : listeners) {
                        // Each listener gets its own copy from the cache, so changes by one
                        // listener do not reach others.
                        listener.onPricesLoaded(cache.getPrices());
                    }
                    // Cleared only after a successful dispatch; an error dispatch leaves a refresh
                    // pending for the next load.
                    refreshPending = false;
                }
            }
        }
    }

    /**
     * Dispatches an error.
     *
     * @param forceListenerPush if true, dispatches only when a refresh is pending.
     * @param errorCode the error code associated to this error.
     */
    private void dispatchError(final boolean forceListenerPush, final int errorCode) {
        // Dispatches right away after a refresh, or after a load only if a refresh is pending.
        if (!forceListenerPush || refreshPending) {
            // Same main-thread hop as prices dispatch.
            if (Thread.currentThread() != mainThread) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchError(forceListenerPush, errorCode);
                    }
                });
            } else {
                synchronized (listeners) {
                    for (StorePricesListener listener : listeners) {
                        listener.onError(errorCode);
                    }
                }
            }
        }
    }

    //endregion

    //region Initialization Callbacks

    @Override
    public boolean onInit() {
        // Registration finished before set-up stored its references; nothing to do.
        if (endManager == null || context == null) {
            return false;
        }
        final String installationId = endManager.getInstallationId();
        if (installationId != null) {
            // Loads the prices now, or once a connection is available.
            loadPricesWhenOnline(context, installationId);
        } else {
            return false;
        }
        return true;
    }

    //endregion

    //region Network Monitor

    @Override
    public boolean shouldRemove() {
        // Returns true to remove this network listener once EndManager exists, sending the request
        // if an ID is present.
        boolean keep = false;
        if (endManager != null) {
            keep = true;
            final String installationId = endManager.getInstallationId();
            if (installationId != null) {
                requestPrices(installationId);
            }
        }
        return keep;
    }

    //endregion
}
