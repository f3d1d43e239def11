/*
 * Posts the due notification, if any, chosen by a LocalNotificationManager. On API 26 and later it
 * uses the platform builder with a channel id, and below that it uses NotificationCompat.
 */
package com.belberio.android.sdk.notifications.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class LocalNotificationPoster {

    /**
     * Does nothing when getNextNotification returns null; a non-null result has already been
     * recorded as shown before it is posted.
     */
    public static void postNotification(Context context, LocalNotificationManager localNotificationManager) {

        LocalNotification localNotification = localNotificationManager.getNextNotification(context);
        if (localNotification != null) {

            Notification notification;

            // On API 26 and later the channel named by local_notif_channel_id must already exist,
            // for example through AppInfoTracker.createNotificationChannel, or the platform does
            // not show the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = context.getResources().getString(R.string.local_notif_channel_id);

                Notification.Builder notificationBuilder = new Notification.Builder(context, id)
                        .setSmallIcon(localNotification.getIconResId())
                        .setContentTitle(context.getString(localNotification.getTitleResId()))
                        .setContentText(context.getString(localNotification.getTextResId()))
                        .setContentIntent(localNotification.getContentIntentFactory().createPendingIntent(context))
                        .setAutoCancel(true);

                notification = notificationBuilder.build();

            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(localNotification.getIconResId())
                        .setContentTitle(context.getString(localNotification.getTitleResId()))
                        .setContentText(context.getString(localNotification.getTextResId()))
                        .setContentIntent(localNotification.getContentIntentFactory().createPendingIntent(context))
                        .setAutoCancel(true)
                        .setDefaults(3)
                        .setLights(0xFFFF0000, 500, 2000);
                notification = builder.build();
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Removes every notification this app has posted, so at most one is visible after
            // posting.
            notificationManager.cancelAll();

            // The system id comes from the builder's notificationId, separate from the string id
            // used for bookkeeping.
            notificationManager.notify(localNotification.getNotificationId(), notification);
        }
    }
}
