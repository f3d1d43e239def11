/*
 * Decodes four integers from kind-5 messages and reports them to the listener, and asks the bus
 * for fresh stats when a kind-0 message carries value 2. The payload is split into four 4-byte
 * groups in order, each turned into an int by ByteUtils.unsignedInt and kept in first through
 * fourth before the listener is called with them in that order.
 */
package com.belberio.android.sdk.f.a.a.c.stats;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.util.ByteUtils;

import java.util.Arrays;

public class StatsUnit extends MessageHandler {

    private StatsListener listener;

    private int first;
    private int fourth;
    private int second;
    private int third;

    public StatsUnit(BusController bus) {
        super(bus);

        this.listener = null;
        this.first = 0;
        this.fourth = 0;
        this.second = 0;
        this.third = 0;
    }

    @Override
    public void handle(DeviceMessage message) {

        if (message.getKind() == 5) {
            final byte data[] = message.getData();
            // Payloads shorter than 16 bytes are dropped without calling the listener, and any
            // bytes past the 16th are ignored.
            if (data.length >= 16) {
                final byte[] aData = Arrays.copyOfRange(data, 0, 4);
                final byte[] bData = Arrays.copyOfRange(data, 4, 8);
                final byte[] cData = Arrays.copyOfRange(data, 8, 12);
                final byte[] dData = Arrays.copyOfRange(data, 12, 16);

                // The fields keep their previous values until a complete payload arrives, and they
                // hold 0 before the first one.
                this.first = ByteUtils.unsignedInt(aData[0x00], aData[0x01],
                        aData[0x02], aData[0x03]);
                this.second = ByteUtils.unsignedInt(bData[0x00], bData[0x01],
                        bData[0x02], bData[0x03]);
                this.third = ByteUtils.unsignedInt(cData[0x00], cData[0x01],
                        cData[0x02], cData[0x03]);
                this.fourth = ByteUtils.unsignedInt(dData[0x00], dData[0x01],
                        dData[0x02], dData[0x03]);

                if (this.listener != null) {
                    this.listener.onStatsReceived(this.first, this.second, this.third, this.fourth);
                }
            }
        } else if (message.getKind() == 0
                && message.getValue() == 2) {
            // sendRequest is also public, so a request can be made directly without waiting for
            // this message.
            this.sendRequest();
        }
    }

    public void sendRequest() {
        // Ask the device for its stats.
        this.bus.requestStats();
    }

    /**
     * Set the listener.
     *
     * @param listener An implementation of {@link StatsListener}
     */
    public void setListener(StatsListener listener) {
        this.listener = listener;
    }
}
