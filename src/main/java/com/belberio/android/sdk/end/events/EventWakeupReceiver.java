/*
 * Broadcast entry point for the periodic timer: each broadcast that has a context enqueues a timer
 * wakeup on EventWakeupService.
 */
package com.belberio.android.sdk.end.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Periodic wakeup receiver.
 */
public class EventWakeupReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (context != null)
        {
            EventWakeupService.enqueueTimerWakeup(context);
        }
    }
}
