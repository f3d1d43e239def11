package com.belberio.android.sdk.end.events;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

/**
 * Base of the event wakeup service: queued work is handed to {@link #onHandleIntent} on a worker
 * thread.
 */
public abstract class WakefulJobService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    protected abstract void onHandleIntent(Intent intent);
}
