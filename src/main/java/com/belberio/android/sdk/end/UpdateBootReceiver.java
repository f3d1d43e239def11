/*
 * Turns a broadcast into a reboot-tagged wakeup of UpdateScheduleWakeupService, which ends in
 * UpdateScheduler.onRebootWakeUp; while EndManager has no context it only logs an error.
 */
package com.belberio.android.sdk.end;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdateBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UpdateBootReceiver", "_Install UpdateBootReceiver wake up.");
        // A null context here means EndManager was not yet set up.
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateBootReceiver", "_Install UpdateBootReceiver received broadcast before the Application#onCreate.");
        } else if (context != null) {
            UpdateScheduleWakeupService.scheduleWakeup(context, "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_REBOOT");
        }
    }
}
