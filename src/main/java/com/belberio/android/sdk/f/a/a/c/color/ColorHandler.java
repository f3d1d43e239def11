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
            // Each channel byte is divided by 255 and cast to int, so any value below 255 gives 0
            // and 255 gives 1. The alpha, red, green and blue extractors are then applied to those
            // small ints, not to the raw bytes.
            color = Color.argb(Color.alpha(1),Color.red((int) (ByteUtils.unsignedByte(data[0]) / 255f)),
                    Color.green((int) (ByteUtils.unsignedByte(data[1]) / 255f)),
                    Color.blue((int) (ByteUtils.unsignedByte(data[2]) / 255f)));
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
