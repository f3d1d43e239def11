/*
 * Sends and receives a local broadcast that carries a deck number and a lock flag. sendLockChanged
 * posts it through LocalBroadcastManager. register and unregister attach an instance using the
 * context it was built with. onReceive unpacks the extras into onLockChanged, which does nothing
 * unless a subclass overrides it.
 */
package com.fensalia.miix.ahangmp3.v6.fx.ui.grid.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Objet permettant de gérer l'envoie et la réception de broadcast <b>ACTION_LOCK_CHANGED</b>
 * */

public class LockReceiver extends BroadcastReceiver
{

    private static final String ACTION_LOCK_CHANGED = "LockReceiver.ACTION_LOCK_CHANGED";
    private static final String ACTION_DATA_DECK = "PlatineReceiver.Data.deck";
    private static final String ACTION_DATA_LOCKSTATSU = "PlatineReceiver.Data.LockStatus";

    protected Context context;

    /**
     * One static filter, holding only the lock action, is shared by every instance.
     */
    private static final IntentFilter lockFilter = new IntentFilter();

    static {

        lockFilter.addAction(ACTION_LOCK_CHANGED);
    }

    public LockReceiver(Context context) {

        this.context = context;
    }

    /**
     * Envoie le broadcast permettant de vérouiller ou déverouiller
     *
     * @param lockStatus True pour un vérouillage et false pour un déverouillage
     */
    public static void sendLockChanged(boolean lockStatus, Context context, int numDeck) {

        Intent tmpIntent = new Intent(ACTION_LOCK_CHANGED);
        tmpIntent.putExtra(ACTION_DATA_LOCKSTATSU, lockStatus);
        tmpIntent.putExtra(ACTION_DATA_DECK, numDeck);

        LocalBroadcastManager.getInstance(context).sendBroadcast(tmpIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The action is matched ignoring case.
        if (ACTION_LOCK_CHANGED.equalsIgnoreCase(intent.getAction())) {
            // A missing extra reads as unlocked and deck 0.
            this.onLockChanged(intent.getBooleanExtra(ACTION_DATA_LOCKSTATSU, false), intent.getIntExtra(ACTION_DATA_DECK, 0));
        }
    }

    public static void register(LockReceiver platineReceiver) {

        // Each register should be paired with unregister on the same instance.
        LocalBroadcastManager.getInstance(platineReceiver.context).registerReceiver(platineReceiver, lockFilter);
    }

    public static void unregister(LockReceiver platineReceiver) {

        LocalBroadcastManager.getInstance(platineReceiver.context).unregisterReceiver(platineReceiver);
    }

    /**
     * An empty hook that subclasses override to react to lock changes.
     */
    public void onLockChanged(boolean lockSatus, int numDeck) {

    }
}
