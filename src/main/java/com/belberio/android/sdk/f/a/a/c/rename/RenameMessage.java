/*
 * A kind-7 device message carrying a name, with its integer value fixed at 0; RenameUnit casts
 * kind-7 messages to this type to read the name.
 */
package com.belberio.android.sdk.f.a.a.c.rename;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class RenameMessage extends DeviceMessage {
    private String name;

    protected RenameMessage() {
        super(0);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int getKind() {
        return 7;
    }

    @Override
    public String toString() {
        return "RenameMessage{" + super.toString() + '}';
    }
}
