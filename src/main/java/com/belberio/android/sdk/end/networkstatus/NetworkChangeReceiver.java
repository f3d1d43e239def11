package com.belberio.android.sdk.end.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * The interval and last event time are declared but onReceive leaves them unused and does
     * nothing with the broadcast.
     */
    private static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(10);

    private static long lastEventTime = -1;

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
