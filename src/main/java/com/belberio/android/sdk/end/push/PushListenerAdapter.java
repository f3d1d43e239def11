package com.belberio.android.sdk.end.push;

/**
 * Empty implementations of every PushListener callback, so a subclass overrides only the callbacks
 * it needs.
 */
public abstract class PushListenerAdapter implements PushHandler.PushListener {

    /* Constructors ---------------------------------------------------------------------------- */

    public PushListenerAdapter() {

    }
    
    /* PushListener -------------------------------------------------------------------------- */

    /**
     * Called when a push notification was opened.
     *
     * @param id the push ID of the notification.
     * @param payload the raw payload of the push.
     * @param title the title of the notification.
     * @param message the message of the notification.
     */
    @Override
    public void onPushOpened(String id, String payload, final String title, final String message) {

    }

    /**
     * Called when a push notification with an URL was opened.
     *
     * @param id the push ID of the notification.
     * @param payload the raw payload of the push.
     * @param title the title of the notification.
     * @param message the message of the notification.
     * @param url the URL to open.
     */
    @Override
    public void onPushOpened(String id, String payload, final String title, final String message, String url) {

    }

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
    @Override
    public void onPushOpened(String id, String payload, final String title, final String message, String packageName, String url) {

    }

    /**
     * Called when a push notification pointing to a store item was opened.
     *
     * @param id the push ID of the notification.
     * @param payload the raw payload of the push.
     * @param title the title of the notification.
     * @param message the message of the notification.
     * @param itemStoreId the id of the store item.
     */
    @Override
    public void onPushAction(String id, String payload, final String title, final String message, String itemStoreId) {

    }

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
    @Override
    public void onPushAction(String id, String payload, final String title, final String message, String action, String params) {

    }

}
