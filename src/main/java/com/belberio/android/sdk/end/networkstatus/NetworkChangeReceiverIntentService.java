/*
 * Moves listener cleanup off the broadcast receiver: scheduleNetworkCheck queues a job for this
 * service, and the job's background work asks the network manager to drop every listener that
 * reports it is done.
 */
package com.belberio.android.sdk.end.networkstatus;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

public class NetworkChangeReceiverIntentService extends JobIntentService {

    private static final String ACTION_IS_NETWORK =
            "NetworkChangeReceiverIntentService.Actions.ACTION_IS_NETWORK";

    /**
     * Schedule the listener expiration check.
     *
     * @param context the context
     */
    static void scheduleNetworkCheck(Context context) {
        Intent intent = new Intent(context, NetworkChangeReceiverIntentService.class);
        intent.setAction(ACTION_IS_NETWORK);
        // JobIntentService expects the same job id, here 15, on every enqueue for this service
        // class.
        enqueueWork(context, NetworkChangeReceiverIntentService.class, 15, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (ACTION_IS_NETWORK.equals(intent.getAction())) {
            NetworkStatusManager.getInstance().removeExpiredListeners();
        }
    }
}
