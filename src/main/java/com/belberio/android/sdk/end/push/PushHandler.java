package com.belberio.android.sdk.end.push;

import android.content.Context;
import android.os.Bundle;

/**
 * Entry point for push handling; callers reach the single PushHandlerImpl instance through
 * getInstance.
 */
abstract public class PushHandler {

    /* Push Callbacks ========================================================================= */

    /**
     * A listener with callbacks dedicated to the Push campaigns.
     */
    public interface PushListener {

        /**
         * Called when a push notification was opened.
         *
         * @param id the push ID of the notification.
         * @param payload the raw payload of the push.
         * @param title the title of the notification.
         * @param message the message of the notification.
         */
        void onPushOpened(String id, String payload, final String title, final String message);

        /**
         * Called when a push notification with an URL was opened.
         *
         * @param id the push ID of the notification.
         * @param payload the raw payload of the push.
         * @param title the title of the notification.
         * @param message the message of the notification.
         * @param url the URL to open.
         */
        void onPushOpened(String id, String payload, final String title, final String message, String url);

        /**
         * Called when a push notification pointing to an application was opened.
         *
         * @param id the push ID of the notification.
         * @param payload the raw payload of the push.
         * @param title the title of the notification.
         * @param message the message of the notification.
         * @param packageName the package name of the application.
         * @param url the URL of the push. May be null
         */
        void onPushOpened(String id, String payload, final String title, final String message, String packageName, String url);

        /**
         * Called when a push notification pointing to a store item was opened.
         *
         * @param id the push ID of the notification.
         * @param payload the raw payload of the push.
         * @param title the title of the notification.
         * @param message the message of the notification.
         * @param itemStoreId the id of the store item.
         */
        void onPushAction(String id, String payload, final String title, final String message, String itemStoreId);

        /**
         * Called when a push notification pointing to a service was opened.
         *
         * @param id the push ID of the notification.
         * @param payload the raw payload of the push.
         * @param title the title of the notification.
         * @param message the message of the notification.
         * @param action the service to execute.
         * @param params the data of the service. May be null
         */
        void onPushAction(String id, String payload, final String title, final String message, String action, String params);
    }

    /* Singleton ============================================================================== */

    /* The instance of this class. */
    private static PushHandler instance;

    /**
     * Gets the only instance of the {@link PushHandler} class, creating it on first use.
     *
     * @return the instance of this class.
     */
    public static PushHandler getInstance() {
        // The instance is created lazily without synchronization, so concurrent first calls may
        // each build one.
        if (instance == null) {
            instance = new PushHandlerImpl();
        }
        return instance;
    }

    /* Abstract Methods -------------------------------------------------------------------------- */

    /**
     * Gets the current push message.
     *
     * @return the cached local {@link PushMessage}.
     */
    abstract public PushMessage getCurrentMessage();

    /**
     * Dispatches the parsed data to the given {@link PushHandler.PushListener}.
     *
     * @param context the Context requesting data.
     * @param listener the Callback to dispatch data.
     * @return false if a dispatch was not called. True otherwise
     */
    abstract public boolean dispatchOpened(Context context, PushListener listener);

    /**
     * Called by a {@link MyGcmListenerService}.
     *
     * @param context the Context of the application.
     * @param from the sender id.
     * @param data the collection of parameters.
     * @return -1 if the push was not handled, -2 or -3 for the categories 7 and 8,
     * 0 if a notification was built.
     */
    abstract int handlePush(Context context, String from, Bundle data);
}
