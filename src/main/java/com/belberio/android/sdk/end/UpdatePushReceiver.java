/*
 * Turns an incoming broadcast into a push-tagged wakeup of UpdateScheduleWakeupService, which
 * later calls UpdateScheduler.onPushWakeUp; skipped with an error log while EndManager has no
 * context.
 */
package com.belberio.android.sdk.end;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdatePushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdatePushReceiver", "_Install UpdatePushReceiver received broadcast before the Application#onCreate.");
        } else if (context != null) {
            UpdateScheduleWakeupService.scheduleWakeup(context, "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_PUSH");
        }
    }
}
