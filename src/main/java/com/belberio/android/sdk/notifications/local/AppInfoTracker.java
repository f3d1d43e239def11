/*
 * Persists two wall-clock timestamps, the first-seen time and the latest activation, in a private
 * preferences file and exposes them to LocalNotification.Builder for computing trigger times.
 * Construction loads the stored values and seeds both with the current time when either is
 * missing. recordActivation then moves only the activation time forward and resets
 * LocalNotificationManager's already-displayed list. It also creates the notification channel that
 * LocalNotificationPoster posts to on API 26 and later.
 */
package com.belberio.android.sdk.notifications.local;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Track important informations in users preferences like first activation date and last activation date
 */
public class AppInfoTracker {

    private static final String PREFERENCES_APP_INFO = "AppInfo.PREFERENCES_APP_INFO";

    private static final String PREFERENCES_KEY_LAST_ACTIVATION_TIMESTAMP = "AppInfo.PREFERENCES_KEY_LAST_ACTIVATION_TIMESTAMP";
    private static final String PREFERENCES_KEY_INSTALLATION_TIMESTAMP = "AppInfo.PREFERENCES_KEY_INSTALLATION_TIMESTAMP";

    private Context context;

    private long installationTimestamp;
    private long lastActivationTimestamp;

    /**
     * Throws on a null context; the application context is kept instead of the caller's so the
     * tracker can outlive an activity.
     */
    public AppInfoTracker(Context context) {

        if (context == null)
            throw new IllegalArgumentException("context can't be null");

        attachContext(context.getApplicationContext());
    }

    private void attachContext(Context context) {
        this.context = context;

        loadTimestamps();
    }

    /**
     * Must only be called on API 26 or later, since NotificationChannel does not exist below it;
     * the annotation only silences lint. The channel id comes from the same string resource
     * LocalNotificationPoster uses.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel(Context context, String name, String description, int channelColorRes) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String id = context.getString(R.string.local_notif_channel_id);
        NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

        mChannel.enableVibration(true);

        mChannel.enableLights(true);
        mChannel.setDescription(description);

        // Zero means no light color is set.
        if (channelColorRes != 0) {
            mChannel.setLightColor(channelColorRes);
        }

        notificationManager.createNotificationChannel(mChannel);

    }


    public long getInstallationTimestamp() {
        return installationTimestamp;
    }

    public long getLastActivationTimestamp() {
        return lastActivationTimestamp;
    }

    private void loadTimestamps() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_APP_INFO, Context.MODE_PRIVATE);
        installationTimestamp = preferences.getLong(PREFERENCES_KEY_INSTALLATION_TIMESTAMP, 0L);
        lastActivationTimestamp = preferences.getLong(PREFERENCES_KEY_LAST_ACTIVATION_TIMESTAMP, 0L);

        SharedPreferences.Editor editor = preferences.edit();

        // A missing key reads as 0, and either one missing re-seeds both values with now, so a
        // lost activation time also resets the installation time.
        if (installationTimestamp == 0L || lastActivationTimestamp == 0L) {

            installationTimestamp = lastActivationTimestamp = System.currentTimeMillis();

            editor.putLong(PREFERENCES_KEY_INSTALLATION_TIMESTAMP, installationTimestamp);
            editor.putLong(PREFERENCES_KEY_LAST_ACTIVATION_TIMESTAMP, lastActivationTimestamp);
        }

        editor.commit();
    }

    /**
     * Clearing the already-displayed list here lets activation-relative notifications show again
     * after each activation.
     */
    public void recordActivation() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_APP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        lastActivationTimestamp = System.currentTimeMillis();
        editor.putLong(PREFERENCES_KEY_LAST_ACTIVATION_TIMESTAMP, lastActivationTimestamp);

        editor.commit();

        LocalNotificationManager.clearDisplayedNotifications(context);
    }
}
