/*
 * State message of kind 0; its value is the state code that ConnectionHandler.handle() reads,
 * where 0, 2, 3 and 4 change the connection flags.
 */
package com.belberio.android.sdk.f.a.a.c.connection;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

/**
 * Sent when the state changes
 */
public class ConnectionMessage extends DeviceMessage {

    public ConnectionMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public String toString() {
        return "ConnectionMessage{" + super.toString() + "}";
    }
}
