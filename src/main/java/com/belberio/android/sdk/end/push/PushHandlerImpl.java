/*
 * Parses incoming push payloads, posts a notification for them, and later passes the stored
 * message to the app once it is opened. handlePush runs first. It stores the sender, the raw JSON
 * and the parsed PushMessage in fields, tracks received and error events, and returns a code that
 * tells the service which broadcast to send. dispatchOpened runs later and routes the stored
 * message to one PushListener callback chosen by category. Only one message is kept, so a new push
 * replaces an earlier one that has not been opened.
 */
package com.belberio.android.sdk.end.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belberio.android.sdk.end.events.EventTracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class PushHandlerImpl extends PushHandler {

    /* One notification at a time, as one push message at a time is kept. */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Notification channel id. On Android O and later the channel is created with the application
     * label as its visible name.
     */
    private static final String CHANNEL_ID = "end_push";

    /* Local data. */
    private PushMessage currentMessage;
    /**
     * The raw JSON string taken from the "p" extra, kept so that events can be tracked against it.
     */
    private String payload;
    /**
     * The sender id; dispatchOpened only checks it for null.
     */
    private String pushSource;
    private NotificationCompat.Builder notificationBuilder;

    /* PushHandler ----------------------------------------------------------------------------- */

    @Override
    public PushMessage getCurrentMessage() {
        return currentMessage;
    }

    @Override
    public boolean dispatchOpened(Context context, PushListener listener) {
        // Both arguments are required: a null throws NullPointerException before any state is
        // read.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(listener);
        boolean dispatched = false;
        // All three are present only after handlePush has stored a parsed message with a payload
        // and before clearState runs.
        if (currentMessage != null && pushSource != null && payload != null) {
            final String message = currentMessage.getMessage();
            if (message == null) {
                // A message without text is tracked as an error and nothing is dispatched; the
                // state is left as it is.
                EventTracker.getInstance().trackMapEventAt(payload, "error", buildErrorParams("empty_message"), System.currentTimeMillis(), true);
            } else {
                switch (currentMessage.getCategory()) {
                    case 0:
                        // A category 0 message is dispatched without clearing the state, so a
                        // later call dispatches the same message again.
                        EventTracker.getInstance().trackLongEvent(payload, "opened", null, System.currentTimeMillis(), true);
                        listener.onPushOpened(currentMessage.getId(), payload, currentMessage.getTitle(), message);
                        dispatched = true;
                        break;
                    case 1:
                        // Opens an application
                        final String packageName = currentMessage.getPackageName();
                        // Categories 1 to 4 each need their own field. When that field is null,
                        // nothing is dispatched, the state is kept, and the parsing_failed error
                        // below is tracked.
                        if (packageName != null) {
                            EventTracker.getInstance().trackLongEvent(payload, "opened", null, System.currentTimeMillis(), true);
                            final String title = currentMessage.getTitle();
                            listener.onPushOpened(currentMessage.getId(), payload, title, message, packageName, currentMessage.getUrl());
                            clearState();
                            dispatched = true;
                        }
                        break;
                    case 2:
                        // Executes a service
                        final String serviceFrom = currentMessage.getService();
                        if (serviceFrom != null) {
                            EventTracker.getInstance().trackLongEvent(payload, "opened", null, System.currentTimeMillis(), true);
                            final String title = currentMessage.getTitle();
                            listener.onPushAction(currentMessage.getId(), payload, title, message, serviceFrom, currentMessage.getData());
                            clearState();
                            dispatched = true;
                        }
                        break;
                    case 3:
                        // Shows a store item
                        String itemStoreId = currentMessage.getItemStoreId();
                        if (itemStoreId != null) {
                            EventTracker.getInstance().trackLongEvent(payload, "opened", null, System.currentTimeMillis(), true);
                            final String title = currentMessage.getTitle();
                            listener.onPushAction(currentMessage.getId(), payload, title, message, itemStoreId);
                            clearState();
                            dispatched = true;
                        }
                        break;
                    case 4:
                        // Opens an URL
                        String url = currentMessage.getUrl();
                        if (url != null) {
                            EventTracker.getInstance().trackLongEvent(payload, "opened", null, System.currentTimeMillis(), true);
                            final String title = currentMessage.getTitle();
                            listener.onPushOpened(currentMessage.getId(), payload, title, message, url);
                            clearState();
                            dispatched = true;
                        }
                        break;
                    // Unknown categories clear the state, so they are never dispatched.
                    default:
                        dispatched = false;
                        clearState();
                }
                if (!dispatched) {
                    EventTracker.getInstance().trackMapEventAt(payload, "error", buildErrorParams("parsing_failed"), System.currentTimeMillis(), true);
                }
            }
        }
        return dispatched;
    }

    @Override
    int handlePush(final Context context, String from, Bundle data) {
        // Sender and payload are overwritten first. An earlier stored message can therefore no
        // longer be dispatched once any new push arrives, even a malformed one.
        pushSource = from;
        // The whole push is one JSON string under the extra "p"; without it the method returns -1
        // and the service sends the push on as not handled.
        payload = data.getString("p");
        int traited = -1;
        if (payload != null) {
            try {
                // Gson fills a PushMessage from the JSON; invalid JSON throws JsonParseException
                // and leaves no message.
                currentMessage = new Gson().fromJson(payload, PushMessage.class);
            } catch (JsonParseException e) {
                currentMessage = null;
            }
            if (currentMessage != null) {
                int category = currentMessage.getCategory();
                // -1 is PushMessage's default, which means the JSON had no "k" key.
                if (category == -1) {
                    EventTracker.getInstance().trackMapEventAt(payload, "error", buildErrorParams("no_category_set"), System.currentTimeMillis(), true);
                    clearState();
                } else if (category == 7) {
                    traited = -2;
                } else if (category == 8) {
                    traited = -3;
                } else {
                    if (currentMessage.getId() != null) {
                        /* Tracks event */
                        EventTracker.getInstance().trackLongEvent(payload, "received", null, System.currentTimeMillis(), true);
                    }
                    final String message = currentMessage.getMessage();
                    // A message without text clears the state and returns -1, so the service sends
                    // it on as not handled.
                    if (message == null) {
                        clearState();
                    } else {
                        switch (category) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // 0 is returned once the notification is posted.
                                traited = 0;

                                String title = currentMessage.getTitle();
                                // Example: category 3 with text and no title posts a notification
                                // titled with the application label and returns 0.
                                if (TextUtils.isEmpty(title)) {
                                    /* Default title */
                                    title = AppInfo.getAppLabel(context);
                                }
                                showNotification(context, title, message);
                                break;
                            // Any other category, such as 5, keeps the state and returns -1.
                            default:
                                break;
                        }
                    }
                }
            } else {
                EventTracker.getInstance().trackMapEventAt(payload, "error", buildErrorParams("extraction_failed"), System.currentTimeMillis(), true);
                clearState();
            }
        }
        return traited;
    }

    /* Local Methods --------------------------------------------------------------------------- */

    private Map<String, String> buildErrorParams(String message) {
        // Builds the one-entry map, keyed error_message, that each error event here carries.
        final Map<String, String> params = new HashMap<>();
        params.put("error_message", message);
        return params;
    }

    /**
     * Posts the notification for the given title and message; a tap opens the application's
     * screen for the action "push_end_action_open", which dispatches the push.
     *
     * @param context the Push context.
     * @param title the title of the notification.
     * @param message the content of the notification.
     */
    private void showNotification(Context context, String title, String message) {

        // The ticker joins title and message: title Sale with message Today gives "Sale: Today".
        String contentText = String.format(Locale.getDefault(), "%s: %s", title, message);

        // The small icon's resource is also decoded as the large icon bitmap. Auto-cancel removes
        // the notification once it is tapped.
        notificationBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), AppInfo.getAppIcon(context)))
                .setTicker(contentText)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSmallIcon(AppInfo.getAppIcon(context))
                .setChannelId(CHANNEL_ID)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent("push_end_action_open").setPackage(context.getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The platform allows creating a channel that already exists, so this runs on every
            // push; the channel must exist before notify on Android O and later.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppInfo.getAppLabel(context), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Clear local references.
     */
    private void clearState() {
        // Only the three fields that dispatchOpened checks are reset; notificationBuilder is left
        // as it is.
        currentMessage = null;
        payload = null;
        pushSource = null;
    }
}
