package com.belberio.android.sdk.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.belberio.android.sdk.notifications.local.LocalNotificationManager;
import com.belberio.android.sdk.notifications.local.LocalNotificationPoster;
import com.belberio.android.sdk.notifications.local.LocalNotificationProvider;

/**
 * <p/>
 * A service that executes jobs at a regular period.
 * These jobs consist in posting notifications.
 */
public abstract class PeriodicJobService extends JobService {

    /**
     * Runs the posting synchronously on the main thread, so a slow provider or manager blocks the
     * app's UI thread for the whole job.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // execute the job
        Context context = getApplicationContext();

        LocalNotificationProvider configProvider = getJobConfig();

        LocalNotificationManager notificationManager
                = new LocalNotificationManager
                .Builder()
                .withContext(context)
                .withProvider(configProvider)
                .build();

        LocalNotificationPoster.postNotification(context, notificationManager);

        // send result to framework
        jobFinished(params, false);
        // False tells the framework no work is still running; the job was already reported
        // finished above without a reschedule request.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Work is done before onStartJob returns, so there is nothing to stop and no retry is
        // asked for.
        return false;
    }

    /**
     * Returns the configuration to post the notification.
     *
     * @return the configuration to post the notification.
     */
    protected abstract LocalNotificationProvider getJobConfig();
}
