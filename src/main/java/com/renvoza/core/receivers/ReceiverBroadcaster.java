package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Generic Receiver broadcaster.
 */
public class ReceiverBroadcaster extends BroadcastReceiver {

    /**
     * Shared by every instance. Its actions must match the strings in the send methods and the
     * case labels in onReceive.
     */
    private static final IntentFilter filter;

    static {
        filter = new IntentFilter();
        filter.addAction("LibraryReceiver.ACTION_LIB_CLOSED");
        filter.addAction("LibraryReceiver.ACTION_PLAYLIST_CREATED");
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
    public ReceiverBroadcaster(Context context) {
        // Kept so register and unregister reach the same LocalBroadcastManager.
        this.context = context;
    }

    /**
     * Send a local broadcast event for close the library.
     *
     * @param context App context (to have application context prefere {@code getApplicationContext()}).
     */
    public static void sendLibraryClosed(Context context) {
        Intent intent = new Intent("LibraryReceiver.ACTION_LIB_CLOSED");
        // Local broadcast: delivered only inside this process, to receivers added via register.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Send a local broadcast event to notify that a playlist was created.
     *
     * @param context App context (to have application context prefere getApplicationContext()).
     */
    public static void sendPlaylistCreated(Context context) {
        Intent intent = new Intent("LibraryReceiver.ACTION_PLAYLIST_CREATED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Dispatches the received action to the matching callback.
     */
    @Override public void onReceive(Context context, Intent intent) {
        // A null action throws NullPointerException in the switch; any unlisted action throws
        // IllegalArgumentException.
        switch (intent.getAction()) {

            case "LibraryReceiver.ACTION_LIB_CLOSED":
                onLibraryClosed();
                break;

            case "LibraryReceiver.ACTION_PLAYLIST_CREATED":
                onPlaylistCreated();
                break;

            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    /**
     * Receive when library are closed, use {@link #sendLibraryClosed(Context)} for send a broadcast for this event.
     */
    protected void onLibraryClosed() {
        // nothing
    }

    /**
     * Receive when playlist are created, use {@link #sendPlaylistCreated(Context)} for send a broadcast for this
     * event.
     */
    protected void onPlaylistCreated() {
        // nothing
    }

    /**
     * Generic register method.
     * <p/>
     * {@link #onReceive(Context, Intent)} and {@link #filter} are internal for generic usage.
     *
     * @param receiverBroadcaster The receiver to register.
     */
    public static void register(ReceiverBroadcaster receiverBroadcaster) {
        // Each register needs a matching unregister with the same instance, or the receiver stays
        // registered.
        LocalBroadcastManager.getInstance(receiverBroadcaster.context).registerReceiver(receiverBroadcaster, filter);
    }

    /**
     * Unregister an existing broadcast receiver like {@link android.content.BroadcastReceiver} one.
     *
     * @param receiverBroadcaster The broadcast to unregister.
     */
    public static void unregister(ReceiverBroadcaster receiverBroadcaster) {
        LocalBroadcastManager.getInstance(receiverBroadcaster.context).unregisterReceiver(receiverBroadcaster);
    }

}
