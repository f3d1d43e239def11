/*
 * Posts notifications tinted with the app's orange colour through NotificationManager, either as
 * an ongoing one with an indeterminate progress bar or as a plain dismissable one. Both post under
 * the caller's id, so calling showNotification with the id of an earlier showOngoingNotification
 * replaces the progress notification instead of adding a second one.
 */
package com.renvoza.core.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.renvoza.core.AppResourceIds;

public final class NotificationHelper {

    /**
     * Show a progress notification.
     */
    public static void showOngoingNotification(Context context, String title, String text, int icon, int id) {
        // Checked up front because the context is needed for the builder, the colour resource and
        // the system service.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Indeterminate progress (0, 0, true); the setOngoing(true) call here, against setOngoing(false) in
        // showNotification, is the only other difference between the two helpers.
        builder.setContentTitle(title).setContentText(text).setSmallIcon(icon).setColor(context.getResources().getColor(AppResourceIds.ColorIds.renvoza_orange)).setOngoing(true).setProgress(0, 0, true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ongoing, so the user cannot swipe it away; it stays until it is replaced or cancelled
        // under the same id.
        notificationManager.notify(id, builder.build());
    }

    /**
     * Show a notification.
     */
    public static void showNotification(Context context, String title, String text, int icon, int id) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title).setContentText(text).setSmallIcon(icon).setColor(context.getResources().getColor(AppResourceIds.ColorIds.renvoza_orange)).setOngoing(false);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

}
