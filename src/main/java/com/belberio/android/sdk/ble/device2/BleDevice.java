/*
 * Base model of one advertised BLE peripheral. The constructor decodes the scan record into
 * version, color, serial, role and mode fields, and connect, disconnect and close drive an Android
 * BluetoothGatt connection whose calls are posted to a main-looper handler. A BleGattCallback
 * receives this object as its listener. The base class handles connection state, connection
 * priority and a periodic RSSI timer, and leaves the data callbacks empty for subclasses such as
 * GattDevice. The connecting, connected and servicesReady flags are shared with subclasses. close
 * requires both the callback and gatt to exist, so it must follow a started connection.
 */
package com.belberio.android.sdk.ble.device2;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.device.gatt.BleGattCallback;
import com.belberio.android.sdk.ble.device.gatt.BleGattListener;
import com.belberio.android.sdk.ble.scan.ScanRecord;
import com.belberio.android.sdk.ble.util.ByteUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class BleDevice implements BleGattListener {

    /**
     * Writes into a Bundle the same fields that parseScanRecord stores on an instance, without
     * needing an instance. A scan record without data for its manufacturer id throws
     * IllegalStateException.
     */
    public static void populateBundle(Bundle b, ScanRecord scanRecord){
        if(scanRecord==null)
            throw new IllegalStateException("Scan record is null.");
        if(scanRecord.getManufacturerSpecificData()==null || scanRecord.getManufacturerSpecificData().size() <= 0)
            throw new IllegalStateException("Scan record manufacturer specific data is null.");
        if(scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId())==null)
            throw new IllegalStateException("ManufacturerId could not be found in manufacturer specific data SparseArray.");

        byte[] rawBytes = scanRecord.getPayload();
        // The manufacturer record is read as byte 0 = hardware version, bytes 1 to 3 = red, green
        // and blue for the color, and bytes 4 to 8 = the serial number. Payload byte 0 is the
        // software version and payload byte 1 is the mode byte.
        byte[] customBytes = Arrays.copyOfRange(scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId()), 1, 4);
        byte[] serialBytes = Arrays.copyOfRange(scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId()), 4, 9);

        b.putInt("Device.Key.SoftwareVersion", ByteUtils.unsignedByte(rawBytes[0]));
        b.putInt("Device.Key.HardwareVersion", ByteUtils.unsignedByte(scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId())[0]));
        b.putByteArray("Device.Key.CustomData", customBytes);
        b.putString("Device.Key.SerialNumber", String.valueOf(ByteUtils.toLong(serialBytes)));
        b.putInt("Device.Key.Color", Color.argb(255, ByteUtils.unsignedByte(customBytes[0]), ByteUtils.unsignedByte(customBytes[1]), ByteUtils.unsignedByte(customBytes[2])));

        // Worked example with mode 0x42: 0x42 & 0xC0 = 0x40, so the role is 0 (master). Bit 0 is
        // clear and bit 1 is set, so ModeState is 2. If none of the low three bits is set, no
        // ModeState key is written.
        int mode = ByteUtils.unsignedByte(rawBytes[1]);
        // role: 0 = master, 1 = slave
        if((mode & 192) != 0)
            b.putInt("Device.Key.Role", 0);
        else
            b.putInt("Device.Key.Role", 1);

        if((mode & 0x01) != 0)
            b.putInt("Device.Key.ModeState", 1);
        else if((mode & 0x02) != 0)
            b.putInt("Device.Key.ModeState", 2);
        else if((mode & 0x04) != 0)
            b.putInt("Device.Key.ModeState", 3);
    }


    private BluetoothDevice bluetoothDevice;
    /**
     * Assigned asynchronously inside the posted connect runnable and cleared by close, so it can
     * be null just after connect returns.
     */
    protected BluetoothGatt gatt;
    protected Context context;
    /**
     * Runs every BluetoothGatt call on the main thread, including calls that start from the RSSI
     * timer thread.
     */
    protected Handler handler;
    private Timer rssiTimer;
    private BleGattCallback gattCallback;
    private DeviceListener listener;

    protected boolean servicesReady;
    protected boolean connecting;
    protected boolean connected;
    private boolean autoConnect;
    /**
     * Set by each RSSI timer tick so that the next setRssi reports to the listener even while
     * connected.
     */
    private boolean rssiRequested;

    /**
     * Counts RSSI results for subclasses. GattDevice uses it to read the battery on every sixth
     * result.
     */
    protected int readCounter;
    private int rssi;
    protected int hardwareVersion;
    protected int softwareVersion;
    private byte[] customData;
    private int rawMode;
    private int color;
    protected int modeState;
    protected int role;

    private String serialNumber;

    public BleDevice(Context context, BluetoothDevice bluetoothDevice, ScanRecord scanRecord, int rssi) {
        // Keeping the application context rather than the caller's context means this object does
        // not hold a reference to an Activity.
        this.context = context.getApplicationContext();
        this.autoConnect = false;
        this.servicesReady = false;
        this.rssiRequested = false;
        this.handler = new Handler(this.context.getMainLooper());
        initialize(bluetoothDevice, scanRecord, rssi);
    }

    public void connect() {
        // Repeated calls while a connection attempt is pending are ignored. The flag is cleared by
        // the connected and disconnected callbacks.
        if(!this.connecting) {
            this.connecting = true;

            if(this.gattCallback ==null) {
                this.gattCallback = new BleGattCallback();
                this.gattCallback.setListener(this);
            }
            this.handler.post(new Runnable() {

                @Override
                public void run() {
                    // autoConnect is false from the constructor, so this is a direct connection
                    // attempt.
                    gatt = bluetoothDevice.connectGatt(context, autoConnect, gattCallback);
                }
            });
        }
    }

    public void disconnect() {
        // Does nothing before connect has produced a gatt. Cleanup happens later, when the
        // disconnect callback arrives and calls close.
        if(this.gatt!=null) {
            stopRssiTimer();
            this.handler.post(new Runnable() {

                @Override
                public void run() {
                    gatt.disconnect();
                }
            });
        }
    }

    public void close() {

        // Calling close a second time throws, because the callback and gatt are already gone.
        if(this.rssiTimer!=null) {
            this.rssiTimer.cancel();
            this.rssiTimer.purge();
            this.rssiTimer = null;
        }

        if(this.gattCallback==null) {
            throw new IllegalStateException("gatt callback cannot be null here");
        }

        // Detaching the listener first stops late GATT events from reaching this object after it
        // has closed.
        this.gattCallback.setListener(null);
        this.gattCallback = null;

        if(this.gatt==null) {
            throw new IllegalStateException("gatt instance cannot be null here");
        }
        // The gatt is captured so the delayed close acts on this connection even if connect
        // assigns a new gatt in the meantime.
        final BluetoothGatt closingGatt = this.gatt;

        this.handler.post(new Runnable() {

            @Override
            public void run() {
                refreshGattCache(gatt);
            }
        });

        // The refresh is posted first, and close runs 200 ms later on the same handler. The field
        // is cleared only if it still refers to the closed instance, so a newer connection is not
        // wiped.
        this.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                closingGatt.close();
                if(gatt==closingGatt)
                    gatt = null;
            }
        }, 200);
    }

    private void initialize(BluetoothDevice bluetoothDevice, ScanRecord scanRecord, int rssi) {
        setDevice(bluetoothDevice);
        setRssi(rssi);
        parseScanRecord(scanRecord);
    }

    public void setDevice(BluetoothDevice bluetoothDevice) {
        // The device is replaced only when none is set yet or the new one has the same address, so
        // a device with a different address is ignored.
        if(this.bluetoothDevice==null || this.bluetoothDevice.getAddress().equals(bluetoothDevice.getAddress()))
            this.bluetoothDevice = bluetoothDevice;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;

        // While disconnected, every value is reported, such as scan updates. While connected, only
        // the value that follows a timer request is reported. The request flag is cleared only
        // when a listener received the value.
        if(this.isConnected()==false || this.rssiRequested)
        {
            if(this.listener!=null) {
                this.listener.onRssiChanged(this, rssi);
                this.rssiRequested = false;
            }
        }
    }

    public void parseScanRecord(ScanRecord scanRecord) {
        if(scanRecord==null)
            throw new IllegalStateException("Scan record is null.");
        if(scanRecord.getManufacturerSpecificData()==null || scanRecord.getManufacturerSpecificData().size() <= 0)
            throw new IllegalStateException("Scan record manufacturer specific data is null.");
        if(scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId())==null)
            throw new IllegalStateException("ManufacturerId could not be found in manufacturer specific data SparseArray.");

        byte[] rawBytes = scanRecord.getPayload();
        this.softwareVersion = ByteUtils.unsignedByte(rawBytes[0]);
        this.rawMode = ByteUtils.unsignedByte(rawBytes[1]);
        this.hardwareVersion = scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId())[0];
        this.customData = Arrays.copyOfRange(scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId()), 1, 4);

        this.color = Color.argb(255,
                ByteUtils.unsignedByte(this.customData[0]),
                ByteUtils.unsignedByte(this.customData[1]),
                ByteUtils.unsignedByte(this.customData[2]));
        this.serialNumber = String.valueOf(ByteUtils.toLong(Arrays.copyOfRange(scanRecord.getManufacturerSpecificData(scanRecord.getManufacturerId()), 4, 9)));

        // role: 0 = master, 1 = slave
        if((this.rawMode & 0xC0) != 0)
            this.role = 0;
        else
            this.role = 1;

        // If none of the low three bits is set, modeState keeps its earlier value.
        if((this.rawMode & 0x01) != 0)
            this.modeState = 1;
        else if((this.rawMode & 0x02) != 0)
            this.modeState = 2;
        else if((this.rawMode & 0x04) != 0)
            this.modeState = 3;
    }

    public void readRssi() {
        if(this.gatt==null) {
            throw new IllegalStateException("mBluetoothGatt should not be null here..");
        }
        // Throws instead of posting when there is no connection. The RSSI value arrives
        // asynchronously rather than being returned by this call.
        if(!this.connected) {
            throw new IllegalStateException("you should be connected in order to read the rssi");
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if(!gatt.readRemoteRssi());
            }
        });
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    public boolean isMaster() {
        return this.role== 0;
    }

    public BluetoothDevice getDevice() {
        return this.bluetoothDevice;
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected(int state) {
        // Only the connected and disconnected states are handled, and other states are ignored.
        switch(state) {
            // On disconnect, the timer stops and the flags reset before close runs. The listener
            // hears onDeviceReady in this case.
            case BluetoothGatt.STATE_DISCONNECTED:
                stopRssiTimer();
                this.connected = false;
                this.connecting = false;
                this.servicesReady = false;
                if(this.listener!=null)
                    this.listener.onDeviceReady(this);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestBalancedPriority(gatt);
                    }
                });
                this.close();
                break;
            // The connection priority is raised before service discovery, and the RSSI timer
            // starts at once, so its first tick arrives right away.
            case BluetoothGatt.STATE_CONNECTED:
                this.connected = true;
                this.connecting = false;
                if(this.listener!=null)
                    this.listener.onConnected(this);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestHighPriority(gatt);
                        gatt.discoverServices();
                    }
                });
                startRssiTimer();
                break;
            default:break;
        }
    }

    @Override
    public void onDisconnected() {
        // A drop that comes before the connection was ever established counts as a failed
        // connection.
        boolean failed = !this.connected;
        stopRssiTimer();
        this.connected = false;
        this.connecting = false;
        this.servicesReady = false;
        this.requestBalancedPriority(gatt);
        this.close();
        // Only master-role devices report the outcome of a disconnect to the listener.
        if(this.isMaster()) {
            if(this.listener!=null) {
                if(failed)
                    this.listener.onConnectionFailed(this);
                else
                    this.listener.onDeviceReady(this);
            }
        }
    }

    @Override
    public void onServicesReady() {}

    @Override
    public void onServicesError(int status) {}

    @Override
    public void onMessage(AdStructure message) {
    }

    @Override
    public void onShortMessage(AdStructure message) {
    }

    @Override
    public void onPrimaryData(byte[] data) {
    }

    @Override
    public void onSecondaryData(byte[] data) {
    }

    @Override
    public void onTertiaryData(byte[] data) {
    }

    @Override
    public void onReadError(int status) {
    }

    @Override
    public void onMessagesNotifyEnabled() {
    }

    @Override
    public void onPrimaryNotifyEnabled() {
    }

    @Override
    public void onTertiaryNotifyEnabled() {
    }

    @Override
    public void onRssiRead(int rssi) {}

    @Override
    public void onRssiError(int status) {}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestHighPriority(BluetoothGatt gatt) {
        // requestConnectionPriority exists from API 21 (Lollipop) onward, so older platforms skip
        // the call entirely.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestBalancedPriority(BluetoothGatt gatt) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
        }
    }

    // BluetoothGatt.refresh() is hidden, so it is called through reflection
    private boolean refreshGattCache(BluetoothGatt gatt){
        try {
            // Any reflection failure is swallowed, and the method then returns false, as it does
            // when refresh itself reports false.
            Method refreshMethod = gatt.getClass().getMethod("refresh");
            if (refreshMethod != null) {
                boolean refreshed = ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                return refreshed;
            }
        }
        catch (Exception e) {
        }
        return false;
    }

    public void startRssiTimer(){
        this.rssiTimer = new Timer();
        // java.util.Timer runs its tasks on its own background thread, first immediately and then
        // every 5000 ms. readRssi then hands the actual GATT call to the main-thread handler.
        this.rssiTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                rssiRequested = true;
                if(BleDevice.this.isConnected()){
                    BleDevice.this.readRssi();
                }
            }
        }, 0, 5000);
    }

    public void stopRssiTimer(){
        // This is a no-op when no timer is running. Setting the field to null lets startRssiTimer
        // create a fresh Timer, because a cancelled Timer cannot be reused.
        if(this.rssiTimer != null){
            this.rssiTimer.cancel();
            this.rssiTimer.purge();
            this.rssiTimer = null;
        }
    }
}
