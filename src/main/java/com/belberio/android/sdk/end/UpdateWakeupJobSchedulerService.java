/*
 * JobScheduler job for API 21 and up that hands off to UpdateScheduleWakeupService as a timer
 * wakeup instead of doing the work itself.
 */
package com.belberio.android.sdk.end;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

@TargetApi(21)
public class UpdateWakeupJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (EndManager.getInstance().getContext() == null) {
            Log.e("UpdateWakeupJobSchedule", "_Install UpdateWakeupJobSchedulerService received broadcast before the Application#onCreate.");
        } else {
            UpdateScheduleWakeupService.scheduleWakeup(getApplicationContext(), "UpdateScheduleWakeupService.Actions.ACTION_WAKEUP_FROM_TIMER");
        }

        // Returning false marks the job done on return, since the real work runs in the other
        // service.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
