/*
 * Message handler whose handle() body is empty, so every message passed to it is dropped, data
 * messages included. setListener only stores the listener in a field.
 */
package com.belberio.android.sdk.f.a.a.c.data;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;

/**
 * Module for data messages; incoming messages are ignored.
 */
public class DataHandler extends MessageHandler {

    private DataListener listener = null;

    public DataHandler(BusController bus) {
        super(bus);
    }

    ///////////////////
    // Message handling
    ///////////////////

    @Override
    public void handle(DeviceMessage message) {

    }

    ////////////////////
    // Listener options
    ////////////////////

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

}
