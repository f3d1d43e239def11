package com.belberio.android.sdk.soundcloudsource.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcast receiver used to notify user code of the result of the Soundcloud connexion request.
 */
public class SoundcloudConnexionReceiver extends BroadcastReceiver {

    /**
     * Code received callback.
     *
     * @param code OAuth code.
     */
    protected void onCodeReceived(String code) {
        // no op
    }

    /**
     * Cancel callback.
     */
    protected void onCancel() {
        // no op
    }

    /**
     * Actions and extras are sent through LocalBroadcastManager, so they stay inside this app's
     * process.
     */
    private static final String ACTION_CODE_RECEIVED = "SoundcloudConnexionReceiver.ACTION_CODE_RECEIVED";
    private static final String ACTION_CANCEL = "SoundcloudConnexionReceiver.ACTION_CANCEL";

    private static final String CODE_ARG = "SoundcloudConnexionReceiver.CODE_ARG";

    private static final IntentFilter FILTER = new IntentFilter();

    static {
        // The filter accepts exactly the two actions handled in onReceive.
        FILTER.addAction(ACTION_CODE_RECEIVED);
        FILTER.addAction(ACTION_CANCEL);
    }

    /**
     * Context whose LocalBroadcastManager is used by register and unregister.
     */
    protected Context context;

    public SoundcloudConnexionReceiver(Context context) {
        this.context = context;
    }

    /**
     * Sends a code received broadcast.
     *
     * @param context Application context.
     * @param code    OAuth code.
     */
    public static void sendCodeBroadcast(Context context, String code) {
        Intent intent = new Intent(ACTION_CODE_RECEIVED);
        intent.putExtra(CODE_ARG, code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends a cancel broadcast.
     *
     * @param context Application context.
     */
    public static void sendCancelBroadcast(Context context) {
        Intent intent = new Intent(ACTION_CANCEL);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The switch on a String throws NullPointerException if the intent carries no action.
        switch (action) {
            case ACTION_CODE_RECEIVED:
                // Assumes the code broadcast always has extras, as sendCodeBroadcast puts
                // CODE_ARG; an intent without extras would throw here.
                Bundle extras = intent.getExtras();
                String code = extras.getString(CODE_ARG);
                onCodeReceived(code);
                break;
            case ACTION_CANCEL:
                onCancel();
                break;
            // Only reachable if an intent with another action is delivered directly, because
            // FILTER admits just the two actions.
            default:
                throw new IllegalArgumentException("Unsupported action found : " + action);
        }
    }

    /**
     * Registers the given receiver.
     *
     * @param receiver SoundcloudConnexionReceiver.
     */
    public static void register(SoundcloudConnexionReceiver receiver) {
        // Unregister with the same receiver instance; its stored context selects the same
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(receiver.context).registerReceiver(receiver, FILTER);
    }

    /**
     * Unregisters the given receiver.
     *
     * @param receiver SoundcloudConnexionReceiver.
     */
    public static void unregister(SoundcloudConnexionReceiver receiver) {
        LocalBroadcastManager.getInstance(receiver.context).unregisterReceiver(receiver);
    }
}
