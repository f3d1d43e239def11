// Stand-in for the MixFader BLE crossfader hardware, on Robolectric's Bluetooth shadows (see the class comment).
package com.belberio.android.sdk.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belberio.android.sdk.ble.util.BleUuids;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the MixFader hardware, the BLE crossfader (one radio: a master or a slave). It sits
 * behind Robolectric's Bluetooth shadows, the lowest level the app calls: it advertises through the
 * shadow LE scanner, accepts the GATT connection the app opens, serves the services and
 * characteristics the app reads, keeps the calibration settings and backlight the app writes, and
 * notifies fader moves, its state, battery and firmware update requests.
 */
public class MixfaderPeripheral {

    private static final int NOTIFY_READ = BluetoothGattCharacteristic.PROPERTY_NOTIFY
            | BluetoothGattCharacteristic.PROPERTY_READ;

    private final BluetoothDevice device;
    private final long serial;
    private final boolean master;
    private final String name;
    private int softwareVersion = 11;
    private final int hardwareVersion = 2;
    private boolean firmwareUpdateMode;

    /* What the device keeps. */
    private int lowThreshold = 7;
    private int highThreshold = 249;
    private int xOffset = 1;
    private int yOffset = 1;
    private boolean backlight;
    private int battery = 80;
    private boolean charging = true;
    private final List<byte[]> received = new ArrayList<>();

    /* The GATT link, once the app has connected. */
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic dataCharacteristic;
    private BluetoothGattCharacteristic stateCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;

    public MixfaderPeripheral(String address, long serial, boolean master, String name) {
        this.serial = serial;
        this.master = master;
        this.name = name;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    public MixfaderPeripheral setSoftwareVersion(int softwareVersion) {
        this.softwareVersion = softwareVersion;
        return this;
    }

    /* Advertising ------------------------------------------------------------------------------ */

    /**
     * One advertisement, as the scanner reports it: flags, the service the device runs (the DFU
     * service while updating), the manufacturer data (software version and mode bits in the id
     * field; hardware version, colour and serial in the data) and the name.
     */
    public byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);

        UUID service = firmwareUpdateMode ? BleUuids.DFU_SERVICE_UUID : BleUuids.DEVICE_SERVICE_UUID;
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        out.write(17);
        out.write(0x07);
        out.write(uuid.array(), 0, 16);

        int mode = (master ? 0x80 : 0x00) | (firmwareUpdateMode ? 0x04 : 0x01);
        byte[] serialBytes = new byte[] {(byte) (serial >> 32), (byte) serial, (byte) (serial >> 8),
                (byte) (serial >> 16), (byte) (serial >> 24)};
        out.write(12);
        out.write(0xFF);
        out.write(softwareVersion);
        out.write(mode);
        out.write(hardwareVersion);
        out.write(0x20);
        out.write(0x80);
        out.write(0xE0);
        out.write(serialBytes, 0, 5);

        byte[] nameBytes = name.getBytes();
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /**
     * Sends one advertisement to the scans running in the shadow LE scanner.
     */
    public void advertise(int rssi) {
        Object record = ReflectionHelpers.callStaticMethod(android.bluetooth.le.ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement()));
        ScanResult result = new ScanResult(device, (android.bluetooth.le.ScanRecord) record, rssi,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /* GATT server ------------------------------------------------------------------------------ */

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.setRssi(-60);

        BluetoothGattService main = new BluetoothGattService(BleUuids.DEVICE_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dataCharacteristic = notifying(BleUuids.DATA_CHARACTERISTIC_UUID, main);
        main.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.CONFIG_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService state = new BluetoothGattService(BleUuids.STATUS_CHARACTERISTIC_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        stateCharacteristic = notifying(BleUuids.COMMAND_CHARACTERISTIC_UUID, state);
        stateCharacteristic.setValue(stateBytes());
        BluetoothGattService stats = new BluetoothGattService(BleUuids.EVENT_CHARACTERISTIC_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic statsCharacteristic = new BluetoothGattCharacteristic(
                BleUuids.FIRMWARE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        statsCharacteristic.setValue(new byte[16]);
        stats.addCharacteristic(statsCharacteristic);
        BluetoothGattService batteryService = new BluetoothGattService(BleUuids.BATTERY_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        batteryCharacteristic = notifying(BleUuids.BATTERY_LEVEL_CHARACTERISTIC_UUID, batteryService);
        batteryCharacteristic.setValue(new byte[] {(byte) battery});

        for (BluetoothGattService service : Arrays.asList(main, state, stats, batteryService)) {
            shadowGatt.addDiscoverableService(service);
        }
        for (BluetoothGattCharacteristic c : Arrays.asList(dataCharacteristic, stateCharacteristic,
                batteryCharacteristic)) {
            shadowGatt.allowCharacteristicNotification(c);
        }

        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new DeviceSide(appCallback));
        // The link comes up a moment later, as on a real radio.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(device.getAddress());
            }
        });
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, BluetoothGattService service) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, NOTIFY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /**
     * The state characteristic: notifications on (mode flag), mode 1, the charging alert bit.
     */
    private byte[] stateBytes() {
        int flags = 0x40 | (1 << 3) | (charging ? 0x80 : 0);
        return new byte[] {0, 0, (byte) (charging ? 0x80 : 0), (byte) flags};
    }

    private void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        appCallback.onCharacteristicChanged(gatt, characteristic, value);
    }

    /**
     * Handles one write of the app on the configuration characteristic: AD structures of a type, a
     * length and the data.
     */
    private void onWrite(byte[] bytes) {
        received.add(bytes);
        int type = bytes[0] & 0xFF;
        int length = bytes[1] & 0xFF;
        byte[] data = Arrays.copyOfRange(bytes, 2, 2 + length);
        if (type == 15 && length == 0) {
            // Request of the stored calibration.
            notify(dataCharacteristic, concat(new byte[] {15, 9}, settings()));
        } else if (type == 15 && length == 9 && data[0] == 2) {
            lowThreshold = (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
            highThreshold = (data[3] & 0xFF) | (data[4] & 0xFF) << 8;
            xOffset = (data[5] & 0xFF) | (data[6] & 0xFF) << 8;
            yOffset = (data[7] & 0xFF) | (data[8] & 0xFF) << 8;
        } else if (type == 7 && length == 3) {
            backlight = data[2] == 1;
        } else if (type == 3 && length == 1) {
            backlight = data[0] == 1;
        } else if (type == 14 && length == 1 && data[0] == 1) {
            restartInFirmwareUpdateMode();
        }
    }

    private byte[] settings() {
        return new byte[] {2, (byte) lowThreshold, (byte) (lowThreshold >> 8), (byte) highThreshold,
                (byte) (highThreshold >> 8), (byte) xOffset, (byte) (xOffset >> 8), (byte) yOffset,
                (byte) (yOffset >> 8)};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /* What the user does to the device ------------------------------------------------------- */

    /**
     * Moves the fader to a raw sensor position (0..255); the level byte rides with it from
     * software version 11 on, older firmware sends the position alone.
     */
    public void moveFader(int position) {
        byte[] frame = softwareVersion >= 11 ? new byte[] {7, 3, 0, (byte) position, 0}
                : new byte[] {7, 3, (byte) position, 0, 0};
        notify(dataCharacteristic, frame);
    }

    public void setBattery(int level, boolean charging) {
        this.battery = level;
        this.charging = charging;
        notify(stateCharacteristic, stateBytes());
        notify(batteryCharacteristic, new byte[] {(byte) level});
    }

    /**
     * The user asks the device for a firmware update; it tells the app on its data channel.
     */
    public void requestFirmwareUpdate() {
        notify(dataCharacteristic, new byte[] {14, 1, 1});
    }

    /**
     * The radio goes away, as when it is switched off or restarts.
     */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /**
     * The radio restarts into its bootloader, dropping its link a moment later, and from then on
     * advertises the firmware update service.
     */
    public void restartInFirmwareUpdateMode() {
        firmwareUpdateMode = true;
        if (gatt != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dropLink();
                }
            });
        }
    }

    /* What the device holds ----------------------------------------------------------------- */

    public int[] storedCalibration() {
        return new int[] {lowThreshold, highThreshold, xOffset, yOffset};
    }

    public boolean isBacklightOn() {
        return backlight;
    }

    public boolean isInFirmwareUpdateMode() {
        return firmwareUpdateMode;
    }

    public List<byte[]> received() {
        return received;
    }

    /**
     * The device's end of the link: it sees each write of the app, then hands every callback on
     * to the app's own.
     */
    private class DeviceSide extends BluetoothGattCallback {

        private final BluetoothGattCallback app;

        DeviceSide(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (BleUuids.CONFIG_CHARACTERISTIC_UUID.equals(c.getUuid())) {
                onWrite(c.getValue());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
