/*
 * Specializes the core playback service for this app. The notification's activity intent opens
 * LoadingActivity, and two static helpers send action intents to this service to update or dismiss
 * its notification.
 */
package com.fensalia.miix.ahangmp3.services;

import android.content.Context;
import android.content.Intent;

import com.renvoza.core.playback.PlaybackService;
import com.fensalia.miix.ahangmp3.activities.LoadingActivity;

public class PlaybackServiceApp extends PlaybackService {

    @Override
    protected Intent createActivityIntent() {
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        // NEW_TASK is required when an activity is started from a non-activity context, such as
        // the application context used here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void refresh(Context context) {
        Intent updateNotificationIntent = new Intent(context, PlaybackServiceApp.class);
        updateNotificationIntent.setAction("PlaybackService.Actions.ACTION_UPDATE_NOTIFICATION");
        context.startService(updateNotificationIntent);
    }

    public static void stop(Context context) {
        Intent dismissNotificationIntent = new Intent(context, PlaybackServiceApp.class);
        dismissNotificationIntent.setAction("PlaybackService.Actions.ACTION_DISMISS_NOTIFICATION");
        context.startService(dismissNotificationIntent);
    }
}
