/*
 * Shared entry point for the receivers and the job service: scheduleWakeup packs an action string
 * into an intent aimed at this service, and handleIntent maps that action to the matching
 * UpdateScheduler callback for timer, push or reboot.
 */
package com.belberio.android.sdk.end;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdateScheduleWakeupService extends ScheduledWakeupService {

    static void scheduleWakeup(Context context, String action) {
        Preconditions.requireNonNull(context);

        Intent intentClickWakeup = new Intent(context, UpdateScheduleWakeupService.class);
        intentClickWakeup.setAction(action);

        startWakeup(context, UpdateScheduleWakeupService.class, 17, intentClickWakeup);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Checked again because the service itself can start before EndManager has a context.
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateScheduleWakeupSer", "_Install UpdateScheduleWakeupService received broadcast before the Application#onCreate.");
        } else {
            // A switch on a null string throws NullPointerException, so an intent without an
            // action fails here; an unknown action does nothing.
            switch (intent.getAction()) {
                case "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER":
                    UpdateScheduler.getInstance().onTimerWakeUp();
                    break;
                case "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_PUSH":
                    UpdateScheduler.getInstance().onPushWakeUp();
                    break;
                case "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_REBOOT":
                    UpdateScheduler.getInstance().onRebootWakeUp();
                    break;
            }
        }
    }

}
