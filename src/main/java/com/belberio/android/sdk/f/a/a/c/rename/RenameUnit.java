package com.belberio.android.sdk.f.a.a.c.rename;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;

public class RenameUnit extends MessageHandler {

    private String name;
    private RenameListener listener;

    public RenameUnit(BusController bus) {
        super(bus);

        this.listener = null;
    }

    @Override
    public void handle(DeviceMessage message) {

        if (message.getKind() == 7) {
            final RenameMessage rename = (RenameMessage) message;
            // The listener fires only when the name differs from the stored one. The stored name
            // may be null, in which case any non-null name counts as a change.
            if (this.name == null ? rename.getName() != null : !this.name.equals(rename.getName())) {
                this.name = rename.getName();
                if (this.listener != null) {
                    this.listener.onNameChanged(this.name);
                }
            }
        }
    }

    /**
     * Get the name of the device.
     *
     * @return the name of the device.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the name.
     *
     * @param name the name to applied.
     */
    public void setName(String name) {
        // Only stores the name; the listener is not notified.
        this.name = name;
    }

    /**
     * Set the listener.
     *
     * @param listener An implementation of {@link RenameListener}
     */
    public void setListener(RenameListener listener) {
        this.listener = listener;
    }
}
