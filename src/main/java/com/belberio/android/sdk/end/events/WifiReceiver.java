/*
 * Reacts to connectivity broadcasts by enqueueing a Wi-Fi wakeup on EventWakeupService when the
 * changed network is connected and the active network is Wi-Fi. It also offers isWifiConnected,
 * which the tracker and the interval policy use to choose batch counts and intervals.
 */
package com.belberio.android.sdk.end.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wifi/Connectivity receiver.
 */
public class WifiReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, final Intent intent)
    {
        if (intent != null && context != null)
        {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null && networkInfo.isConnected() && isWifiConnected(context))
            {
                EventWakeupService.enqueueWifiWakeup(context);
            }
        }
    }

    static boolean isWifiConnected (Context context)
    {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    private static NetworkInfo getActiveNetworkInfo (Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null, which isWifiConnected reports as not on
        // Wi-Fi.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
