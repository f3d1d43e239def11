/*
 * Application hook that supplies the candidate notifications, built against the given tracker's
 * timestamps.
 */
package com.belberio.android.sdk.notifications.local;

import android.content.Context;

import java.util.List;

public abstract class LocalNotificationProvider {

    public abstract List<LocalNotification> getNotifications(Context context, AppInfoTracker appInfoTracker);

}
