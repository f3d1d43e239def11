package com.belberio.android.sdk.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.device.core.message.calibration.CalibrationMessage;
import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.device2.BleDevice;
import com.belberio.android.sdk.ble.scan.ScanRecord;
import com.belberio.android.sdk.ble.util.BleUuids;
import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderHandler;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderListener;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderRawMessage;
import com.belberio.android.sdk.f.a.a.c.stats.StatsListener;
import com.belberio.android.sdk.f.a.a.c.stats.StatsMessage;
import com.belberio.android.sdk.f.a.a.c.stats.StatsUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The byte layouts and message rules of the crossfader protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class BleProtocolTest {

    private static MixfaderPeripheral peripheral(boolean master) {
        return new MixfaderPeripheral("00:11:22:33:44:5" + (master ? "5" : "6"), 0x1F00000002L, master, "Fader");
    }

    @Test
    public void advertisementGivesServicesNameAndManufacturerIdBytes() {
        ScanRecord record = ScanRecord.parseFromBytes(peripheral(true).advertisement());

        assertEquals(Arrays.asList(new ParcelUuid(BleUuids.DEVICE_SERVICE_UUID)), record.getServiceUuids());
        assertEquals("Fader", record.getName());
        // The id field carries the software version (11) then the mode bits (master, mode 1).
        assertArrayEquals(new byte[] {11, (byte) 0x81}, record.getPayload());
        assertEquals(0x810B, record.getManufacturerId());
        assertEquals(9, record.getManufacturerSpecificData(0x810B).length);
    }

    @Test
    public void shortUuidsUseTheBluetoothBaseAndBrokenRecordsAreRejected() {
        ScanRecord record = ScanRecord.parseFromBytes(new byte[] {5, 0x03, 0x0F, 0x18, 0x0A, 0x18, 0});
        assertEquals(Arrays.asList(new ParcelUuid(BleUuids.BATTERY_SERVICE_UUID),
                ParcelUuid.fromString("0000180A-0000-1000-8000-00805F9B34FB")), record.getServiceUuids());
        assertNull(record.getName());
        assertEquals(-1, record.getManufacturerId());

        assertNull(ScanRecord.parseFromBytes(new byte[] {9, 0x09, 'F', 'a'}));
        assertNull(ScanRecord.parseFromBytes(new byte[] {2, (byte) 0xFF, 1}));
        assertNull(ScanRecord.parseFromBytes(new byte[] {2, 0x01, 0x06, 3}));
    }

    @Test
    public void advertisedBundleGivesRoleModeSerialAndColour() {
        Bundle master = new Bundle();
        BleDevice.populateBundle(master, ScanRecord.parseFromBytes(peripheral(true).advertisement()));
        assertEquals(0, master.getInt("Device.Key.Role"));
        assertEquals(1, master.getInt("Device.Key.ModeState"));
        assertEquals(11, master.getInt("Device.Key.SoftwareVersion"));
        assertEquals(2, master.getInt("Device.Key.HardwareVersion"));
        assertEquals(String.valueOf(0x1F00000002L), master.getString("Device.Key.SerialNumber"));
        assertEquals(Color.argb(255, 0x20, 0x80, 0xE0), master.getInt("Device.Key.Color"));

        MixfaderPeripheral slave = peripheral(false);
        slave.restartInFirmwareUpdateMode();
        Bundle updating = new Bundle();
        BleDevice.populateBundle(updating, ScanRecord.parseFromBytes(slave.advertisement()));
        assertEquals(1, updating.getInt("Device.Key.Role"));
        assertEquals(3, updating.getInt("Device.Key.ModeState"));
    }

    @Test
    public void statsArriveInTheirByteOrder() {
        BusController bus = new BusController(new ArrayList<MessageHandler>());
        StatsUnit stats = new StatsUnit(bus);
        stats.register();
        final List<Integer> received = new ArrayList<>();
        stats.setListener(new StatsListener() {
            @Override
            public void onStatsReceived(int a, int b, int c, int d) {
                received.addAll(Arrays.asList(a, b, c, d));
            }
        });
        StatsMessage message = new StatsMessage(0);
        message.setData(new byte[] {1, 0, 0, 0, 2, 0, 0, 0, 3, 1, 0, 0, 4, 0, 0, 0});
        bus.getMessageQueue().dispatchToMessages(message);
        message.setData(new byte[15]);
        bus.getMessageQueue().dispatchToMessages(message);

        assertEquals(Arrays.asList(1, 2, 259, 4), received);
    }

    @Test
    public void reportedCalibrationBoundsTheFaderAndBadValuesFallBack() {
        BusController bus = new BusController(new ArrayList<MessageHandler>());
        CrossfaderHandler crossfader = new CrossfaderHandler(bus);
        crossfader.register();
        final List<Float> positions = new ArrayList<>();
        crossfader.setListener(new CrossfaderListener() {
            @Override
            public void onPositionChanged(float scale) {
                positions.add(Math.round(scale * 100) / 100f);
            }
        });

        // Old firmware (no version set on the bus) sends the position in the first byte.
        calibration(bus, 10, 210, 0, 0);
        frame(bus, 110);
        frame(bus, 9);
        frame(bus, 215);
        // Out of range: min above 15 and max below 200 fall back to the whole course.
        calibration(bus, 16, 199, 64, 63);
        frame(bus, 128);
        crossfader.setInverted(true);
        frame(bus, 0);

        assertEquals(Arrays.asList(0.5f, 0f, 1f, 0.5f, 1f), positions);
    }

    private static void calibration(BusController bus, int low, int high, int x, int y) {
        byte[] data = {2, (byte) low, 0, (byte) high, 0, (byte) x, 0, (byte) y, 0};
        CalibrationMessage message = new CalibrationMessage(0);
        message.applyPacket(new AdStructure((byte) 15, (byte) data.length, data));
        bus.getMessageQueue().dispatchToMessages(message);
    }

    private static void frame(BusController bus, int position) {
        byte[] data = {(byte) position, 0, 0};
        CrossfaderRawMessage message = new CrossfaderRawMessage(0);
        message.applyPacket(new AdStructure((byte) 7, (byte) 3, data));
        bus.getMessageQueue().dispatchToSources(message);
    }
}
