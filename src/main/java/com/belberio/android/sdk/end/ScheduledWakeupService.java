package com.belberio.android.sdk.end;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

/**
 * Base of the End wakeup services: the work is queued under a job id and handled on a worker
 * thread.
 */
public abstract class ScheduledWakeupService extends JobIntentService {

    static void startWakeup(Context context, Class<?> serviceClass, int jobId, Intent intent) {
        enqueueWork(context, serviceClass, jobId, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        handleIntent(intent);
    }

    protected abstract void handleIntent(Intent intent);
}
