package com.belberio.android.sdk.end.networkstatus;

/**
 * An interface for listening network events.
 */
public interface NetworkChangeListener {

    /**
     * Tell whether this listener should be removed from the manager.
     *
     * @return true to remove the listener
     */
    boolean shouldRemove();
}
