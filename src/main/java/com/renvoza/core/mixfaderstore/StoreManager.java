/*
 * Singleton that caches the store's price, keeps it in SharedPreferences and tells registered
 * listeners when a fetched price is ready. init must run first: it builds the API service, loads
 * the saved price, requests a new one when the cached price is missing or stale, then opens the
 * store activity. getPriceText marks a price as awaited when none is cached; only then does the
 * request callback format the result and notify listeners, each of which is removed once its
 * callback returns true. Writes to the cached price and all listener callbacks are moved onto the
 * main thread through a Handler.
 */
package com.renvoza.core.mixfaderstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.renvoza.core.AppResourceIds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class StoreManager {

    /**
     * Callbacks run on the main thread; returning true unregisters the listener.
     */
    public interface StoreListener {
        boolean onPriceReceived(String priceText);
        boolean onPriceUnavailable();
    }

    public interface StoreLauncher {
        void startStore(Context context);
    }

    /**
     * Two days in milliseconds, the maximum age of a saved price before init fetches again.
     */
    private static final long PRICE_REFRESH_DELAY = TimeUnit.DAYS.toMillis(2);
    /**
     * Concrete Price type that Gson needs to read the saved JSON back.
     */
    private static final Type PRICE_TYPE = new TypeToken<Price>(){}.getType();

    private static StoreManager instance;

    private PriceApiService apiService;
    private Context appContext;
    private String packageName;
    private StoreLauncher launcher;
    private SharedPreferences prefs;
    private final List<String> imageUris = new ArrayList<>();
    /**
     * Used to detect calls made off the main thread, which are then reposted through mainHandler.
     */
    private final Thread mainThread = Looper.getMainLooper().getThread();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<StoreListener> listeners = new ArrayList<>();
    /**
     * Set when a screen asked for the price and got none; the request callback notifies listeners
     * only while it is set, and clears it first.
     */
    private final AtomicBoolean pendingPriceRequest = new AtomicBoolean(false);
    private final Gson gson = new Gson();
    private Price price;

    public static StoreManager getInstance() {
        if (instance == null) {
            instance = new StoreManager();
        }

        return instance;
    }

    private StoreManager() {
    }

    public void init(Context context,
                     StoreLauncher launcher,
                     boolean restAdapterLogEnabled) {
        apiService = ApiClientFactory.create(restAdapterLogEnabled).create(PriceApiService.class);
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        this.launcher = launcher;
        prefs = context.getSharedPreferences("mixfader_store_manager", Context.MODE_PRIVATE);
        loadSavedPrice();
        // The store is opened unless a refresh is due and no request could be sent.
        if (shouldRefreshPrice()) {
            boolean requested = fetchPrice();
            if (!requested) {
                return;
            }
        }

        MixfaderStoreActivity.launch(context);
    }

    List<String> getImageUris() {
        // Filled once with three drawables of this package as android.resource URIs; before init
        // the list stays empty.
        if (imageUris.isEmpty() && packageName != null) {
            imageUris.add("android.resource://" + packageName + "/"
                    + AppResourceIds.DrawableRes.mixfader_store_renvoza_mix);
            imageUris.add("android.resource://" + packageName + "/"
                    + AppResourceIds.DrawableRes.mixfader_store_renvoza_scratch);
            imageUris.add("android.resource://" + packageName + "/"
                    + AppResourceIds.DrawableRes.mixfader_store_renvoza_pro);
        }

        // Returns a copy, so callers cannot change the cached list.
        return new ArrayList<>(imageUris);
    }

    String getPriceText() {
        String priceText;
        if (price == null) {
            // Nothing is cached yet, so the next request result must be pushed to listeners.
            pendingPriceRequest.set(true);
            priceText = null;
        } else {
            priceText = price.format(getLocale());
        }

        return priceText;
    }

    void openStore() {
        // Both fields are set only by init.
        if (launcher == null || appContext == null) {
            throw new IllegalStateException("The only public method is startMixfaderStore with "
                    + StoreLauncher.class.getName() + " NonNullable.");
        }
        launcher.startStore(appContext);
    }

    boolean addListener(StoreListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are rejected and reported with false.
            if (listener == null || listeners.contains(listener)) {
                return false;
            }

            return listeners.add(listener);
        }
    }

    boolean removeListener(StoreListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    private boolean fetchPrice() {

        boolean requested = false;

        if (apiService != null) {
            requested = true;
            // The callback decides what happens next; this method only reports that a request was
            // sent.
            apiService.get(new Callback<Price>() {
                @Override
                public void success(Price price, Response response) {
                    // The new price is cached even when no screen is waiting for it.
                    if (price != null) {
                        StoreManager.this.savePrice(price);
                        if (pendingPriceRequest.get()) {
                            pendingPriceRequest.set(false);
                            String priceText = price.format(getLocale());
                            // A price without a currency or with a non-positive amount formats to
                            // null and is reported as unavailable.
                            if (priceText == null) {
                                notifyPriceUnavailable();
                            } else {
                                notifyPriceReceived(priceText);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A failure is reported only to a screen that is waiting; otherwise the cached
                    // price stays as it is.
                    if (pendingPriceRequest.get()) {
                        pendingPriceRequest.set(false);
                        StoreManager.this.notifyPriceUnavailable();
                    }
                }
            });
        }

        return requested;
    }

    private void savePrice(final Price price) {
        // Reposts itself to the main thread, so the price field and the preferences are written
        // only there.
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    savePrice(price);
                }
            });
            return;
        }

        this.price = price;

        SharedPreferences.Editor editor = prefs.edit();
        // Stored as Gson JSON under one key and read back by loadSavedPrice on the next init.
        editor.putString(Keys.KEY_PRICE, gson.toJson(this.price));
        editor.apply();
    }

    private void loadSavedPrice() {
        String priceJson = prefs.getString(Keys.KEY_PRICE, null);

        if (priceJson != null) {
            price = gson.fromJson(priceJson, PRICE_TYPE);
        }
    }

    private boolean shouldRefreshPrice() {
        // A missing price, a zero timestamp, or a timestamp more than two days old triggers a
        // refresh; a price saved at noon becomes due just after noon two days later.
        return price == null
                || price.getTimestamp() == 0
                || price.getTimestamp() + PRICE_REFRESH_DELAY < System.currentTimeMillis();
    }

    private Locale getLocale() {
        return appContext.getResources().getConfiguration().locale;
    }

    private void notifyPriceReceived(final String priceText) {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPriceReceived(priceText);
                }
            });
            return;
        }

        // A ListIterator lets listeners that return true be removed during the pass without a
        // ConcurrentModificationException.
        synchronized (listeners) {
            ListIterator<StoreListener> iterator = listeners.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().onPriceReceived(priceText)) {
                    iterator.remove();
                }
            }
        }
    }

    private void notifyPriceUnavailable() {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPriceUnavailable();
                }
            });
            return;
        }

        // Uses the same one-shot removal as notifyPriceReceived.
        synchronized (listeners) {
            ListIterator<StoreListener> iterator = listeners.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().onPriceUnavailable()) {
                    iterator.remove();
                }
            }
        }
    }

    private static final class Keys {
        private static final String KEY_PRICE = "MixfaderStoreManager.Keys.KEY_PRICE";
    }
}
