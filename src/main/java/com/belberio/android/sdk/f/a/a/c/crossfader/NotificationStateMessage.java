/*
 * Kind-10 message whose value sets the crossfader notification flag: value 1 turns it on, and any
 * other value turns it off.
 */
package com.belberio.android.sdk.f.a.a.c.crossfader;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

/**
 * Carries the crossfader notification state of the Bus
 */
public class NotificationStateMessage extends DeviceMessage {

    public NotificationStateMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 10;
    }

    @Override
    public String toString() {
        return "NotificationStateMessage{" + super.toString() + "}";
    }
}
