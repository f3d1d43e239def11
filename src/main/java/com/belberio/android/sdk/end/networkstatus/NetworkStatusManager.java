/*
 * Keeps one process-wide manager that holds the network listeners and the application context.
 * initialize must run first: it stores the context once and registers a receiver for connectivity
 * changes. When that receiver sees a connection, it queues a job that calls
 * removeExpiredListeners. All changes to the listener list lock on the list itself.
 */
package com.belberio.android.sdk.end.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class NetworkStatusManager {

    private static NetworkStatusManager instance;

    private Context context;

    private final List<NetworkChangeListener> listeners = new ArrayList<>();

    public static NetworkStatusManager getInstance() {
        if (instance == null) {
            instance = new NetworkStatusManager();
        }
        return instance;
    }

    private NetworkStatusManager() {
    }

    /**
     * Initialize the manager.
     *
     * @param context the context
     */
    public void initialize(Context context) {
        // Only the first call registers the receiver; later calls do nothing, even with a
        // different context.
        if (this.context == null) {
            // The application context outlives any activity passed in, so the singleton keeps no
            // shorter-lived object.
            this.context = context.getApplicationContext();
            BroadcastReceiver networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context.registerReceiver(networkChangeReceiver, intentFilter);
        }
    }

    /**
     * Add a listener.
     *
     * @param listener the listener to add
     */
    public void addListener(final NetworkChangeListener listener) {
        if (context == null) {
            throw new IllegalStateException("Call initialize first");
        }
        synchronized (listeners) {
            // Null and duplicate listeners are ignored, so each listener is held at most once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Remove a listener.
     *
     * @param listener the listener to remove
     */
    public void removeListener(final NetworkChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isNetworkAvailable() {
        // Before initialize there is no context to query, so this throws instead of returning a
        // default.
        if (context == null) {
            throw new IllegalStateException("Initialize NetworkStatusManager first");
        }
        return NetworkUtils.isNetworkConnected(context);
    }

    void removeExpiredListeners() {
        synchronized (listeners) {
            // Removing through the iterator lets entries be dropped during the scan without a
            // ConcurrentModificationException.
            ListIterator<NetworkChangeListener> iterator = listeners.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().shouldRemove()) {
                    iterator.remove();
                }
            }
        }
    }
}
