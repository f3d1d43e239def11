package com.belberio.android.sdk.f.a.a.c.rssi;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;

public class RssiUnit extends MessageHandler {

    private RssiListener listener;
    private int rssi;

    public RssiUnit(BusController bus) {
        super(bus);

        this.listener = null;
        // 127 marks that no reading has arrived yet; getSignalLevel maps it to 0.
        this.rssi = 127;
    }

    @Override
    public void handle(DeviceMessage message) {

        if (message.getKind() == 4) {
            // The listener gets the raw value on every kind 4 message, whether or not it changed.
            this.rssi = message.getValue();
            if (this.listener != null) {
                this.listener.onRssiChanged(this.rssi);
            }
        }
    }

    /**
     * @return the current signal level. Will return 0 for unavailable
     *         signal level, and a signal-bar level from 1 to 4, with 4 being the best level.
     */
    public int getSignalLevel() {
        // Bounds are inclusive: -95 gives 0, -90 gives 1, -85 gives 2, -70 gives 3 and -69 gives
        // 4.
        if (this.rssi <= - 95  || this.rssi == 127) {
            return 0x00;
        } else if (this.rssi <= -90) {
            return 0x01;
        } else if (this.rssi <= -80) {
            return 0x02;
        } else if (this.rssi <= -70) {
            return 0x03;
        } else {
            return 0x04;
        }
    }

    /**
     * Set the listener.
     *
     * @param listener An implementation of {@link RssiListener}
     */
    public void setListener(RssiListener listener) {
        this.listener = listener;
    }
}
