package com.belberio.android.sdk.end.events;

import android.util.Log;

import com.belberio.android.sdk.end.EndManager;

/**
 * Allow to log only if debug mode is enable.
 */
final class EventLogger {

    /**
     * Log function for debug. If the debug mode is disable, it has not effect.
     * @param message the message to log
     */
    static void log(String message) {

        final EndManager manager;

        manager = EndManager.getInstance();

        // Messages are logged only when debug mode is on and the data is loaded.
        if (manager.isDebug() && manager.isDataLoaded())
            Log.d("EndEvents", message);
    }
}
