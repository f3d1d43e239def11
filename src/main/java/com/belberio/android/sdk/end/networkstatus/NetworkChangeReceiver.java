package com.belberio.android.sdk.end.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * The interval and last event time are declared but left unused.
     */
    private static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(10);

    private static long lastEventTime = -1;

    /**
     * When the network is back, the listeners waiting for it are asked whether they are done.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (NetworkUtils.isNetworkConnected(context)) {
            NetworkChangeReceiverIntentService.scheduleNetworkCheck(context);
        }
    }
}
