package com.belberio.android.sdk.f.a.a.c.color;

import android.graphics.Color;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.util.ByteUtils;

/**
 * Module to handle color messages
 */
public class ColorHandler extends MessageHandler {

    private ColorListener listener = null;
    private int color;

    public ColorHandler(BusController bus) {
        super(bus);

    }

    ///////////////////
    // Message handling
    ///////////////////

    @Override
    public void handle(DeviceMessage message) {
        // Color message
        if (message.getKind() == 15) {

            byte[] data = message.getData();
            // Each channel byte is read as an unsigned 0-255 value and the resulting color is opaque.
            color = Color.rgb(ByteUtils.unsignedByte(data[0]),
                    ByteUtils.unsignedByte(data[1]),
                    ByteUtils.unsignedByte(data[2]));
            // The stored color is updated even when no listener is set, so it is never dropped.
            if (listener != null)
                listener.onColorChanged(color);
        }
    }

    /**
     * This only stores the value and does not notify the listener.
     */
    public void setColor(int color) {
        this.color = color;
    }

    ////////////////////
    // Listener options
    ////////////////////

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }
}
