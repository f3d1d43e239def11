/*
 * A device message tagged with kind 12 whose integer value carries a mode; ModeUnit picks it out
 * by that kind.
 */
package com.belberio.android.sdk.f.a.a.c.mode;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class ModeMessage extends DeviceMessage {

    public ModeMessage(int value) {
        super(value);
    }

    @Override
    public int getKind() {
        return 12;
    }

    @Override
    public String toString() {
        return "ModeMessage{" + super.toString() + '}';
    }
}
