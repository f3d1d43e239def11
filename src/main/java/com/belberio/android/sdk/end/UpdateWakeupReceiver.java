/*
 * Broadcast entry for timer wakeups: once EndManager has a context it forwards the timer action to
 * UpdateScheduleWakeupService, reaching UpdateScheduler.onTimerWakeUp; before that it only logs.
 */
package com.belberio.android.sdk.end;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdateWakeupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateWakeupReceiver", "_Install UpdateWakeupReceiver received broadcast before the Application#onCreate.");
        } else if (context != null) {
            UpdateScheduleWakeupService.scheduleWakeup(context, "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER");
        }
    }

}
