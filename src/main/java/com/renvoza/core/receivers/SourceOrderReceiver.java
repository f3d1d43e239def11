package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Relays, within this process, a move of an item from startPos to endPos to subclasses overriding
 * onOrderChanged.
 */
public class SourceOrderReceiver extends BroadcastReceiver {

    private static final IntentFilter filter;

    static {
        filter = new IntentFilter();
        // Reads ACTION_ORDER_CHANGED before its declaration; this works because it is a
        // compile-time constant. A non-constant value would still be null here.
        filter.addAction(SourceOrderReceiver.ACTION_ORDER_CHANGED);
    }

    /**
     * Context of the receiver.
     */
    protected Context context;

    /**
     * Construtor with the context.
     *
     * @param context App context (to have application context prefere {@code getApplicationContext()}).
     */
    public SourceOrderReceiver(Context context) {
        this.context = context;
    }

    /**
     * Send a local broadcast event to notify that an item moved from one position to another.
     *
     * @param context App context (to have application context prefere {@code getApplicationContext()}).
     */
    public static void sendOrderChanged(Context context, int startPos, int endPos) {
        Intent intent = new Intent(SourceOrderReceiver.ACTION_ORDER_CHANGED);
        intent.putExtra(ARG_START_POS, startPos);
        intent.putExtra(ARG_END_POS, endPos);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Dispatches the received action to the matching callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action throws NullPointerException in the switch.
        switch (intent.getAction()) {

            case SourceOrderReceiver.ACTION_ORDER_CHANGED:
                // Only a missing extras bundle throws. With extras but a missing key, getInt gives
                // 0.
                if (intent.getExtras() == null) {
                    throw new IllegalArgumentException("Missings ARG_START_POS or ARG_END_POS, please use " + "sendOrderChanged");
                }
                onOrderChanged(intent.getExtras().getInt(ARG_START_POS), intent.getExtras().getInt(ARG_END_POS));
                break;

            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    protected void onOrderChanged(int startPos, int endPos) {
        // nothing
    }

    /**
     * Generic register method.
     * <p/>
     * {@link #onReceive(Context, Intent)} and {@link #filter} are internal for generic usage.
     *
     * @param searchReceiverBroadcaster The receiver to register.
     */
    public static void register(SourceOrderReceiver searchReceiverBroadcaster) {
        LocalBroadcastManager.getInstance(searchReceiverBroadcaster.context).registerReceiver(searchReceiverBroadcaster,
                filter);
    }

    /**
     * Unregister an existing broadcast receiver like {@link android.content.BroadcastReceiver} one.
     *
     * @param searchReceiverBroadcaster The broadcast to unregister.
     */
    public static void unregister(SourceOrderReceiver searchReceiverBroadcaster) {
        LocalBroadcastManager.getInstance(searchReceiverBroadcaster.context).unregisterReceiver(searchReceiverBroadcaster);
    }

    /**
     * Must stay a compile-time constant: it is a case label in onReceive and is read by the static
     * initializer above.
     */
    public static final String ACTION_ORDER_CHANGED = "SearchOrderReceiverReceiver.ACTION_ORDER_CHANGED";

    private final static String ARG_START_POS = "SearchOrderReceiverReceiver.ARG_START_POS";

    private final static String ARG_END_POS = "SearchOrderReceiverReceiver.ARG_END_POS";
}
