/*
 * Message of kind 13 carrying a value; DataHandler receives such messages but does nothing with
 * them.
 */
package com.belberio.android.sdk.f.a.a.c.data;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

/**
 * Message that wraps bytes received from the BUS
 */
public class DataMessage extends DeviceMessage {

    public DataMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 13;
    }

    @Override
    public String toString() {
        return "DataMessage{" + super.toString() + "}";
    }
}
