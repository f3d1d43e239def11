/*
 * Raw fader frame of kind 2; CrossfaderHandler reads it only through onFrame() and throws if one
 * arrives through handle().
 */
package com.belberio.android.sdk.f.a.a.c.crossfader;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

/**
 * Sent when the fader has moved
 */
public class CrossfaderRawMessage extends DeviceMessage {

    public CrossfaderRawMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public String toString() {
        return "CrossfaderRawMessage{" + super.toString() + "}";
    }
}
