/*
 * Background job that turns wakeup signals into upload triggers on the event wakeup controller.
 * The timer path (alarm receiver and job scheduler) and the Wi-Fi path (connectivity receiver)
 * each enqueue an intent under job id 16, tagged with its own action. onCreate fetches the
 * controller and schedules the next wakeup. onHandleIntent maps a timer wakeup to notifyStarted
 * and a Wi-Fi wakeup to notifyStopped.
 */
package com.belberio.android.sdk.end.events;

import android.content.Context;
import android.content.Intent;

/**
 * Asynchronous service that waits for a wakeup signal used for batch upload.
 */
public class EventWakeupService extends WakefulJobService
{
    /**
     * Wakeup actions.
     */
    private static final class Actions
    {
        private static final String ACTION_WAKEUP_FROM_TIMER = "EventWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER";

        private static final String ACTION_WAKEUP_FROM_WIFI_RECEIVER = "EventWakeupService.Actions.ACTION_WAKEUP_FROM_WIFI_RECEIVER";
    }

    private EventWakeupController wakeupManager;

    static void enqueueTimerWakeup (Context context)
    {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, EventWakeupService.class);
        intent.setAction(Actions.ACTION_WAKEUP_FROM_TIMER);
        enqueueWork(context, EventWakeupService.class, 16, intent);
    }

    static void enqueueWifiWakeup (Context context)
    {
        Preconditions.checkNotNull(context);

        Intent intent = new Intent(context, EventWakeupService.class);
        intent.setAction(Actions.ACTION_WAKEUP_FROM_WIFI_RECEIVER);
        enqueueWork(context, EventWakeupService.class, 16, intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        wakeupManager = EventWakeupManager.getInstance();
        wakeupManager.scheduleWakeup();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Intents with any other action, or that arrive when no controller was obtained, are
        // ignored.
        if (wakeupManager != null)
        {
            // a timer wakeup alarm was received
            if (Actions.ACTION_WAKEUP_FROM_TIMER.equals(intent.getAction()))
            {
                wakeupManager.notifyStarted();
            }
            // a wifi connect event has occurred
            else if (Actions.ACTION_WAKEUP_FROM_WIFI_RECEIVER.equals(intent.getAction()))
            {
                wakeupManager.notifyStopped();
            }
        }
    }
}
