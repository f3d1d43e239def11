/*
 * Scheduled-job entry point that hands each run to EventWakeupService as a timer wakeup.
 */
package com.belberio.android.sdk.end.events;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

@TargetApi (Build.VERSION_CODES.LOLLIPOP)
public class EventWakeupJobSchedulerService extends JobService
{
    public EventWakeupJobSchedulerService()
    {
    }

    @Override
    public boolean onStartJob(JobParameters params)
    {
        Context context = getApplicationContext();
        EventWakeupService.enqueueTimerWakeup(context);
        // false: the work continues in the enqueued service, so this job is already finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {

        // Nothing runs here to stop, and false asks for no reschedule.
        return false;
    }
}
