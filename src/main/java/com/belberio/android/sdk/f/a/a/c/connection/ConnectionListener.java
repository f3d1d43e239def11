package com.belberio.android.sdk.f.a.a.c.connection;

/**
 * Listener interface to notify clients about connection status
 */
public interface ConnectionListener {

    /**
     * Called when a connection request cannot go on or the connection has timed out
     *
     * @param reason The state code
     */
    void onStateChanged(int reason);

    /**
     * Called when a connecting BUS switches to the connected state
     */
    void onConnected();

    /**
     * Called when a connected BUS ends the connection
     */
    void onDisconnected();

    /**
     * Called when a connection command has been sent to the BUS
     */
    void onConnecting();
}
