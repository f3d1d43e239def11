/*
 * Tracks the link with the BUS as two flags, connecting and connected, which are driven by kind-0
 * state messages. It also keeps the time of the last kind-4 message to judge whether the BUS is
 * alive. connect() checks the flags and isAlive() before sending command 0, and disconnect() asks
 * the BUS to end the link. Neither of them changes the flags; the flags move only when the
 * matching state message comes back through handle(). Kind-1 pings with value 0 are answered with
 * command 2, and listener callbacks fire only when a listener has been set.
 */
package com.belberio.android.sdk.f.a.a.c.connection;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.util.BleUuids;

/**
 * Module to handle connections with the BUS
 */
public class ConnectionHandler extends MessageHandler {
    /**
     * Here is the delay between two expected pings before considering the connection
     * as timed out.
     */
    private static final long CONNECTION_TIMEOUT_NS = 6000000000L;

    private boolean connecting;
    private boolean connected;
    private ConnectionListener listener;
    /**
     * Set at construction, so isAlive() is true for the first six seconds, and refreshed on every
     * kind-4 message. CONNECTION_TIMEOUT_NS of 6,000,000,000 ns is that six-second window.
     */
    private long lastPingTime;

    public ConnectionHandler(BusController bus) {
        //Initialisations
        super(bus);
        listener = null;
        this.connecting = false;
        this.connected = false;
        lastPingTime = System.nanoTime();
    }

    //////////////////////////
    // Connection to the Bus
    //////////////////////////

    public void connect() {
        // The flag and liveness checks run only when a listener is set; without one, command 0 is
        // always sent, even while already connecting or connected. Reason 0 reports a request made
        // while connecting or connected, and reason 1 a request made more than six seconds after
        // the last kind-4 message.
        if (listener != null) {
            if (connecting || connected) {
                listener.onStateChanged(0);
                return;
            } else if (!isAlive()) {
                listener.onStateChanged(1);
                return;
            }
        }
        bus.sendCommand(0);
        if (listener != null)
            listener.onConnecting();
    }

    public void disconnect() {
        // Only acts while connected. The source is stopped before the type-0 AD structure carrying
        // CMD_A_4 is written, and the connected flag stays set until a value-4 state message
        // arrives.
        if(isConnected()) {
            byte[] pin = BleUuids.CMD_A_4;
            AdStructure structure = new AdStructure((byte) 0, (byte) pin.length, pin);
            bus.stopSource(0);
            bus.writeAppData(structure);
        }
    }

    ///////////////////
    // Message handling
    ///////////////////

    @Override
    public void handle(DeviceMessage message) {
        // Connection state message
        if (message.getKind() == 0) {
            // Values 0, 2, 3 and 4 move the state and any other value is ignored. Example: from
            // idle, value 0 gives connecting, then value 2 gives connected and triggers
            // onConnected() and bus.refresh().
            switch (message.getValue()) {
                case 0:
                    // Connecting can be entered only from idle, so a repeated value 0 has no
                    // effect.
                    if (!connected && !connecting) {
                        connected = false;
                        connecting = true;
                    }
                    break;
                case 2:
                    // Only a connecting handler can become connected, so a value 2 while idle or
                    // already connected is dropped and onConnected() and refresh() run once per
                    // connection.
                    if (!connected && connecting) {
                        connecting = false;
                        connected = true;
                        if (listener != null) {
                            listener.onConnected();
                        }
                        bus.refresh();
                    }
                    break;
                case 3:
                    // Value 3 of type 0 clears both flags from any state and reports reason 0.
                    if (message.getType() == 0) {
                        connecting = false;
                        connected = false;
                        if (listener != null)
                            listener.onStateChanged(0);
                    }
                    break;
                case 4:
                    // Value 4 of type 0 reports onDisconnected() only when connected; while merely
                    // connecting it is ignored and the flags stay as they are.
                    if (connected && message.getType() == 0) {
                        connected = false;
                        connecting = false;
                        if (listener != null)
                            listener.onDisconnected();
                    }
                    break;
            }
        } else if (message.getKind() == 1) {
            // Ping request: answer it
            if (message.getValue() == 0) {
                // Only value 0 is answered; lastPingTime is refreshed by kind-4 messages, not
                // here.
                bus.sendCommand(2);
            }
        } else if (message.getKind() == 4) {
            lastPingTime = System.nanoTime();
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    ////////////////////
    // Getters & setters
    ////////////////////

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }


    public boolean isAlive() {
        // Compares a difference of nanoTime readings, which stays correct across counter
        // wraparound. Example: 5 s after the last kind-4 message this returns true, and 7 s after
        // it returns false.
        return (System.nanoTime() - lastPingTime < CONNECTION_TIMEOUT_NS);
    }
}
