/*
 * A kind-5 device message; StatsUnit reads its data bytes rather than its integer value and needs
 * at least 16 of them.
 */
package com.belberio.android.sdk.f.a.a.c.stats;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class StatsMessage extends DeviceMessage {

    public StatsMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 5;
    }

    @Override
    public String toString() {
        return "StatsMessage{" + super.toString() + '}';
    }
}
