package com.belberio.android.sdk.f.a.a.c.crossfader;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

/**
 * Sent when the fader has moved in a significant way
 */
public class CrossfaderMessage extends DeviceMessage {

    public CrossfaderMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        // The kind code 3 is the smoothed fader position that CrossfaderHandler dispatches to its
        // listener.
        return 3;
    }

    @Override
    public String toString() {
        return "CrossfaderMessage{" + super.toString() + "}";
    }
}
