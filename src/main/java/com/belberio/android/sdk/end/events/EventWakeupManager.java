/*
 * Schedules a once-a-day wakeup, using JobScheduler from API 21 on, and a repeating AlarmManager
 * broadcast below that or when the job cannot be scheduled. scheduleWakeup acts at most once per
 * instance. The job path cancels any earlier alarm so only one mechanism stays armed.
 * notifyStarted and notifyStopped forward fixed type codes to the listener held by the base class.
 */
package com.belberio.android.sdk.end.events;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.belberio.android.sdk.end.EndManager;

import java.util.Calendar;

/**
 * Schedule the periodic event wakeups with a job or an alarm.
 */
class EventWakeupManager extends EventWakeupController {

    private final Context context;

    /**
     * Set before scheduling is attempted, so later scheduleWakeup calls do nothing even when the
     * context was null and nothing got scheduled.
     */
    private boolean scheduled;

    EventWakeupManager() {

        scheduled = false;

        // May be null; each scheduling method then does nothing.
        context = EndManager.getInstance().getContext();
    }

    @Override
    void scheduleWakeup() {

        if (!scheduled) {
            scheduled = true;

            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
                scheduleWithJobService();
            else
                scheduleAlarm();
        }
    }

    @Override
    void notifyStarted() {

        if (listener != null)
            listener.onStarted(3);
    }

    @Override
    void notifyStopped() {

        if (listener != null)
            listener.onStopped(6);
    }

    /**
     * Schedule the daily wakeup job.
     */
    @TargetApi(21)
    private void scheduleWithJobService() {

        if (context != null) {
            final JobScheduler jobScheduler;
            final JobInfo jobInfo;
            final ComponentName serviceName;

            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Drops any job already registered under id 13 before the job is rebuilt with the same
            // id.
            jobScheduler.cancel(13);

            serviceName = new ComponentName(context, EventWakeupJobSchedulerService.class);

            // Run once a day
            jobInfo = new JobInfo.Builder(13, serviceName)
                    .setPeriodic(86400000L)
                    .build();

            // An alarm left from an earlier fallback is cancelled so the job and the alarm do not
            // both fire.
            cancelAlarm();

            try {

                int result;

                result = jobScheduler.schedule(jobInfo);

                // A result of zero or less counts as failure and falls back to the alarm; the
                // IllegalArgumentException below, thrown for an invalid job, takes the same
                // fallback.
                if (result <= 0) {
                    Log.e("EventWakeupManager", "JobScheduler : invalid parameter was supplied. Run-time for your job is" +
                            "too short, or perhaps the system can't resolve the requisite JobService in" +
                            "your package. ");

                    scheduleAlarm();
                }

            } catch (IllegalArgumentException e) {
                Log.e("EventWakeupManager", e.getMessage());
                scheduleAlarm();
            }
        }
    }

    private void cancelAlarm() {

        if (context != null) {

            final AlarmManager alarmManager;

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // cancel matches on an equal PendingIntent, which createAlarmIntent rebuilds with the
            // same receiver and request code.
            alarmManager.cancel(createAlarmIntent());
        }
    }

    /**
     * Schedule the daily wakeup alarm, starting in 20 seconds.
     */
    private void scheduleAlarm() {
        if (context != null) {

            final Calendar cal;
            final AlarmManager alarmManager;
            final PendingIntent launchIntent;

            cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // The first trigger is 20 seconds from now, then roughly every 86400000 ms (24 hours);
            // inexact repeating lets the system shift deliveries.
            cal.add(Calendar.SECOND, 20);

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            launchIntent = createAlarmIntent();

            // Cancelling first leaves a single repeating alarm even if this runs more than once.
            alarmManager.cancel(launchIntent);

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 86400000L, launchIntent);
        }
    }

    /**
     * Create an instance of PendingIntent that will deliver the given intent to start the alarm of
     * this application delivered using Context.sendBroadcast().
     *
     * @return the created pending intent
     */
    private PendingIntent createAlarmIntent() {
        // Request code 0 and the same receiver class give an equal intent on every call, which
        // cancelAlarm and scheduleAlarm rely on. FLAG_UPDATE_CURRENT reuses an existing matching
        // intent.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, EventWakeupReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
