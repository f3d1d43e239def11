/*
 * A kind-4 device message whose integer value RssiUnit stores and maps to a signal level from 0 to
 * 4.
 */
package com.belberio.android.sdk.f.a.a.c.rssi;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class RssiMessage extends DeviceMessage {

    public RssiMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 4;
    }

    @Override
    public String toString() {
        return "RssiMessage{" + super.toString() + '}';
    }
}
