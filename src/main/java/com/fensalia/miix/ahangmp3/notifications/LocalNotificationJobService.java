package com.fensalia.miix.ahangmp3.notifications;

import com.belberio.android.sdk.job.PeriodicJobService;
import com.belberio.android.sdk.notifications.local.LocalNotificationProvider;

/**
 * The daily job that posts the app's next due local notification.
 */
public class LocalNotificationJobService extends PeriodicJobService {

    @Override
    protected LocalNotificationProvider getJobConfig() {
        return new LocalNotificationBuilderFree();
    }
}
