package com.belberio.android.sdk.notifications.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalNotificationTest {

    /** The application's reminder: a day after the last opening, here a few milliseconds. */
    private static final LocalNotificationProvider PROVIDER = new LocalNotificationProvider() {
        @Override
        public List<LocalNotification> getNotifications(Context context, AppInfoTracker appInfoTracker) {
            return new ArrayList<>(Collections.singletonList(new LocalNotification.Builder()
                    .setId("come-back")
                    .setNotificationId(7)
                    .setAppInfo(appInfoTracker)
                    .setTrigger(2, 5)
                    .setIconResId(android.R.drawable.ic_dialog_info)
                    .setTitleResId(android.R.string.ok)
                    .setTextResId(android.R.string.cancel)
                    .setContentIntentFactory(c -> PendingIntent.getActivity(c, 0, new Intent(Intent.ACTION_MAIN), PendingIntent.FLAG_IMMUTABLE))
                    .build()));
        }
    };

    @Test
    public void aDueReminderIsPostedOnceUntilTheNextOpening() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AppInfoTracker appInfo = new AppInfoTracker(context);
        appInfo.createNotificationChannel(context, "Reminders", null, 0);
        // The application records each opening.
        appInfo.recordActivation();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Thread.sleep(20);

        post();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(context.getString(android.R.string.ok), shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());

        notifications.cancelAll();
        post();
        assertEquals(0, shadowOf(notifications).size());

        appInfo.recordActivation();
        Thread.sleep(20);
        post();
        assertEquals(1, shadowOf(notifications).size());
    }

    private static void post() {
        Context context = RuntimeEnvironment.getApplication();
        LocalNotificationPoster.postNotification(context, new LocalNotificationManager.Builder()
                .withContext(context)
                .withProvider(PROVIDER)
                .build());
    }
}
