package com.belberio.android.sdk.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Helper to schedule the periodic job.
 * </p>
 */
public class PeriodicJobScheduler {

    /**
     * Schedules the job every day.
     *
     * @param context      the android context
     * @param serviceClass the class object of the service
     */
    public static void scheduleJob(Context context, Class serviceClass) {
        // Scheduling again under id 129 replaces any pending job with that id; the job survives
        // reboot only if the app holds the boot-completed permission.
        JobInfo jobInfo = new JobInfo.Builder(
                129,
                new ComponentName(context, serviceClass))
                .setPersisted(true)
                .setPeriodic(TimeUnit.DAYS.toMillis(1)) // execute the job at periodic time
                .build();

        JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(
                        Context.JOB_SCHEDULER_SERVICE
                );
        // A null result from getSystemService would throw here, so this needs a platform that
        // provides JobScheduler.
        jobScheduler.schedule(jobInfo);
    }
}
