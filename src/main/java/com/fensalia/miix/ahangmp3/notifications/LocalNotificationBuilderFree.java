package com.fensalia.miix.ahangmp3.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belberio.android.sdk.notifications.local.AppInfoTracker;
import com.belberio.android.sdk.notifications.local.LocalNotification;
import com.belberio.android.sdk.notifications.local.LocalNotificationProvider;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's local notifications: three days after the installation, an invitation to the
 * newsletter, which a tap opens through the mixer (action 2).
 */
public class LocalNotificationBuilderFree extends LocalNotificationProvider {

    private static final String KEY_LOCAL_NOTIFICATION_ACTION = "LocalNotificationBuilderFree.KEY_LOCAL_NOTIFICATION_ACTION";
    private static final String KEY_LOCAL_NOTIFICATION_ID = "LocalNotificationBuilderFree.KEY_LOCAL_NOTIFICATION_ID";
    private static final String NEWSLETTER_ID = "newsletter";

    @Override
    public List<LocalNotification> getNotifications(Context context, AppInfoTracker appInfoTracker) {
        List<LocalNotification> notifications = new ArrayList<>();
        notifications.add(new LocalNotification.Builder()
                .setId(NEWSLETTER_ID)
                .setNotificationId(1)
                .setAppInfo(appInfoTracker)
                .setTrigger(1, TimeUnit.DAYS.toMillis(3))
                .setIconResId(R.drawable.ic_notification)
                .setTitleResId(R.string.local_notif_newsletter_title)
                .setTextResId(R.string.local_notif_newsletter_text)
                .setContentIntentFactory(new LocalNotification.PendingIntentFactory() {
                    @Override
                    public PendingIntent createPendingIntent(Context context) {
                        Intent notification = new Intent()
                                .putExtra(KEY_LOCAL_NOTIFICATION_ACTION, 2)
                                .putExtra(KEY_LOCAL_NOTIFICATION_ID, NEWSLETTER_ID);
                        return PendingIntent.getActivity(context, 0, PlatineActivity.createNotificationIntent(context, notification),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }
                })
                .build());
        return notifications;
    }
}
