/*
 * Tracks the current mode, starting at 1. Each kind-12 message overwrites it and notifies the
 * listener, even when the value is unchanged.
 */
package com.belberio.android.sdk.f.a.a.c.mode;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;

public class ModeUnit extends MessageHandler {

    private ModeListener listener;
    private int mode;

    public ModeUnit(BusController bus) {
        super(bus);

        this.listener = null;
        this.mode = 1;
    }

    @Override
    public void handle(DeviceMessage message) {

        if (message.getKind() == 12) {
            this.mode = message.getValue();
            if (this.listener != null) {
                this.listener.onModeChanged(this.mode);
            }
        }
    }

    /**
     * Set the mode.
     *
     * @param mode the mode to set.
     */
    public void setMode(int mode) {

        // Only the stored field changes here; the listener is not called, and the next kind-12
        // message overwrites this value.
        this.mode = mode;
    }

    /**
     * Set the listener.
     *
     * @param listener An implementation of {@link ModeListener}
     */
    public void setListener(ModeListener listener) {
        this.listener = listener;
    }
}
