// Stand-in for the Tapjoy SDK (com.tapjoy, served by no registry): the Tapjoy servers can't be
// reached, so connecting fails and the listener hears of it on the main thread.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectFailure();
                }
            }
        });
    }

    public static boolean isConnected() {
        return false;
    }

    public static void setUserID(String userId) {
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
    }
}
