/*
 * A message handler bound to the bus that ignores every device message it receives: handle has an
 * empty body and the class keeps no state.
 */
package com.belberio.android.sdk.f.a.a.c.idle;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;

public class IdleUnit extends MessageHandler {

    public IdleUnit(BusController bus) {
        super(bus);
    }

    @Override
    public void handle(DeviceMessage message) {

    }
}
