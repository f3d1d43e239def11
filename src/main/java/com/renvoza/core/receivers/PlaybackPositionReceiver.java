package com.renvoza.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Local broadcaster for deck time, record time and automix start events.
 */
public class PlaybackPositionReceiver extends BroadcastReceiver {

    /**
     * Shared by every instance. Each action must match a send method and a case in onReceive.
     */
    private static final IntentFilter filter;
    
    static {
        filter = new IntentFilter();
        filter.addAction("NotificationTimerObs.updateTimeDeck");
        filter.addAction("NotificationTimerObs.automixStart");
        filter.addAction("NotificationTimerObs.updateTimeRecord");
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
    public PlaybackPositionReceiver(Context context) {
        this.context = context;
    }

    /**
     * Send a local broadcast event for update the time of a deck.
     *
     * @param context App context (to have application context prefere {@code getApplicationContext()}).
     * @param time position of the deck.
     * @param deck id of the deck.
     */
    public static void sendUpdateTimeDeck(Context context, int time, int deck) {

        Intent intent = new Intent("NotificationTimerObs.updateTimeDeck");

        // The deck key is also used by sendAutomixStart; the record time uses its own key.
        intent.putExtra("TimeObs.Data.time", time);
        intent.putExtra("TimeObs.Data.deck", deck);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

   /**
     * Send a local broadcast event for change time of record mode.
     *
     * @param context App context (to have application context prefere {@code getApplicationContext()}).
     * @param time position of record mode.
     */
    public static void sendUpdateTimeRecord(Context context, int time) {

        Intent intent = new Intent("NotificationTimerObs.updateTimeRecord");

        intent.putExtra("TimeObs.Data.time.record", time);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Send a local broadcast event for the start of the automix.
     *
     * @param context App context (to have application context prefere {@code getApplicationContext()}).
     * @param timeToEnd time to end auto mix.
     * @param deck id of the deck.
     */
    public static void sendAutomixStart(Context context, int timeToEnd, int deck) {

        Intent intent = new Intent("NotificationTimerObs.automixStart");

        intent.putExtra("TimeObs.Data.timeToEnd", timeToEnd);
        intent.putExtra("TimeObs.Data.deck", deck);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Dispatches the received action to the matching callback.
     */
    @Override public void onReceive(Context context, Intent intent) {
        Bundle bundle;

        String action = intent.getAction();
        // A null action throws NullPointerException; unlisted actions throw
        // IllegalArgumentException.
        switch (action) {

            case "NotificationTimerObs.updateTimeDeck":

                bundle = intent.getExtras();

                int time = 0;
                int deck = 0;

                // Without extras, time and deck stay 0. With extras but a missing key, getInt also
                // gives 0.
                if (bundle != null) {
                    time = bundle.getInt("TimeObs.Data.time");
                    deck = bundle.getInt("TimeObs.Data.deck");
                }

                onUpdateTimeDeck(time, deck);
                break;

            case "NotificationTimerObs.updateTimeRecord":

                bundle = intent.getExtras();

                // Reuses the local declared in the previous case, which shares the switch scope,
                // so it must be reassigned here.
                time = 0;

                if (bundle != null) {
                    time = bundle.getInt("TimeObs.Data.time.record");
                }

                onUpdateTimeRecord(time);
                break;

            case "NotificationTimerObs.automixStart":

                bundle = intent.getExtras();

                int timeToEnd = 0;
                // deck is likewise reused from the first case and reset.
                deck = 0;

                if (bundle != null) {
                    timeToEnd = bundle.getInt("TimeObs.Data.timeToEnd");
                    deck = bundle.getInt("TimeObs.Data.deck");
                }

                // Deck defaults to 0 as in the other cases, so a missing id reads as deck 0.
                onAutomixStart(timeToEnd, deck);
                break;

            default:
                throw new IllegalArgumentException("Unsupported action found : " + intent.getAction());
        }
    }

    /**
     * Call when the timer position in the deck are changed.
     * Use {@link #sendUpdateTimeDeck(Context, int, int)} to send the event.
     *
     * @param time position of the deck.
     * @param deck id of the deck.
     */
    public void onUpdateTimeDeck(int time, int deck) {
        // Nothing
    }

    /**
     * Call when the timer position in the record are changed.
     * Use {@link #sendUpdateTimeRecord(Context, int)} to send the event.
     *
     * @param time position of the record.
     */
    public void onUpdateTimeRecord(int time) {
        // Nothing
    }

    /**
     * Call when the automix has been started.
     * Use {@link #sendAutomixStart(Context, int, int)} to send the event.
     *
     * @param timeToEnd time to end the active deck.
     * @param deck id of the deck where the automix are throwing.
     */
    public void onAutomixStart(int timeToEnd, int deck) {
        // Nothing
    }

    /**
     * Generic register method.
     * <p/>
     * {@link #onReceive(Context, Intent)} and {@link #filter} are internal for generic usage.
     *
     * @param receiverBroadcaster The receiver to register.
     */
    public static void register(PlaybackPositionReceiver receiverBroadcaster) {
        // Each register needs a matching unregister with the same instance, or the receiver stays
        // registered.
        LocalBroadcastManager.getInstance(receiverBroadcaster.context).registerReceiver(receiverBroadcaster, filter);
    }

    /**
     * Unregister an existing broadcast receiver like {@link android.content.BroadcastReceiver} one.
     *
     * @param receiverBroadcaster The broadcast to unregister.
     */
    public static void unregister(PlaybackPositionReceiver receiverBroadcaster) {
        LocalBroadcastManager.getInstance(receiverBroadcaster.context).unregisterReceiver(receiverBroadcaster);
    }

}
