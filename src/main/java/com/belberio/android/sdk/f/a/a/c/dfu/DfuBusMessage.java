/*
 * Kind-16 message. DfuUnit starts the process on value 1, stops it on value 2, and dispatches one
 * with value 0 itself.
 */
package com.belberio.android.sdk.f.a.a.c.dfu;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

/**
 * Messages sent by the DFU
 */
public class DfuBusMessage extends DeviceMessage {

    public DfuBusMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 16;
    }

    @Override
    public String toString() {
        return "DfuBusMessage{" + super.toString() + "}";
    }
}
