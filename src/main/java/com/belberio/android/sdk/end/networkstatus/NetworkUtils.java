package com.belberio.android.sdk.end.networkstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /**
     * Check if the network is connected.
     * Reports connected when no connectivity service is available.
     *
     * @param context the context
     *
     * @return the True or False (if connected)
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(final Context context) {
        // The default of true means a device without a connectivity service is reported as
        // connected.
        boolean result = true;

        NullChecks.checkNotNull(context);

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not connected, reports false.
            result = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        return result;
    }

}
