/*
 * Keeps a list of BLE devices reported by a BleScanner and relays found and lost events to
 * DeviceListeners. initialize must run first and succeed; otherwise startScan and getDevices throw
 * IllegalStateException. startScan empties both the scanner's list and this one and starts
 * scanning, scanner callbacks then add or remove entries, and getDevices stops scanning and
 * returns a copy. Notifications run while the device list is locked, then the listener list.
 */
package com.belberio.android.mixfader.library.manager;

import android.content.Context;
import android.util.Log;

import com.belberio.android.sdk.ble.callback.BleDevice;
import com.belberio.android.sdk.ble.scan.BleScanner;
import com.belberio.android.sdk.ble.scan.ScanListener;

import java.util.ArrayList;
import java.util.List;

public class MixfaderConnectManager implements ScanListener {

    private final List<BleDevice> devices;

    private final List<DeviceListener> listeners;

    private BleScanner scanner;
    private boolean initialized;

    public MixfaderConnectManager() {
        devices = new ArrayList<BleDevice>();
        listeners = new ArrayList<DeviceListener>();
        scanner = new BleScanner();
    }

    /**
     * Registers this object as scan listener before checking availability, and returns the
     * scanner's code unchanged for the caller to inspect; any non-zero code leaves the manager
     * uninitialized.
     */
    public int initialize(final Context context) {
        scanner.setListener(this);
        int result = scanner.checkAvailability(context);
        // 0 means the scanner is available
        initialized = result == 0;
        return result;
    }

    public void startScan() {
        Log.e("MixFaderConnectManager", "startScan : " + toString());

        if (!initialized) {
            throw new IllegalStateException("The MixFader Scanner isn't initialized.");
        }

        // Both lists are cleared, so devices from an earlier scan do not linger in either.
        scanner.clearDevices();
        devices.clear();
        scanner.startScanning();
    }

    public List<BleDevice> getDevices() {
        if (!initialized) {
            throw new IllegalStateException("The MixFader Scanner isn't initialized.");
        }

        // Reading the list ends the scan; startScan must be called again to resume discovery.
        scanner.stopScanning();
        // A copy is returned, so callers can iterate it while scan callbacks keep changing the
        // shared list.
        List<BleDevice> devices = new ArrayList<>();
        synchronized (this.devices) {
            devices.addAll(this.devices);
        }
        return devices;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Matches the argument against each device's serial number; returns null when no device
     * matches, including before any device has been found.
     */
    public BleDevice findDevice(final String address) {
        synchronized (devices) {
            for (BleDevice device : devices) {
                if (device.getSerialNumber().equals(address)) {
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    public void onDeviceFound(BleDevice bleDevice) {
        Log.d("MixFaderConnectManager", "onNewMixFaderDiscovered " + bleDevice.getName());

        synchronized (devices) {
            // No duplicate check is made here, so a device reported twice appears twice.
            devices.add(bleDevice);
            // Listeners are notified while the device lock is still held, so a listener calling
            // getDevices or findDevice on the same thread already sees the new entry.
            notifyDeviceFound(bleDevice);
        }
    }

    @Override
    public void onDeviceUpdated(BleDevice bleDevice) {
        // Updates are only logged; the stored list and the listeners are unaffected.
        Log.d("MixFaderConnectManager", "onMixFaderUpdated " + bleDevice.getName());
    }

    @Override
    public void onDeviceLost(BleDevice bleDevice) {
        Log.d("MixFaderConnectManager", "onMixfaderLost " + bleDevice.getName());

        synchronized (devices) {
            // Removal relies on the device's equals; the lost event goes to listeners whether or
            // not the device was in the list.
            devices.remove(bleDevice);
            notifyDeviceLost(bleDevice);
        }
    }

    @Override
    public void onScanStateChanged(boolean isScanning, boolean isFound) {
        Log.d("MixFaderConnectManager", "onMixFaderScannerScanStateChanged = " +
                "isScanning : " + isScanning + " isFound : " + isFound);
    }


    public boolean addListener(DeviceListener l) {
        synchronized (listeners) {
            // Null and already registered listeners are refused with false.
            return l != null && !listeners.contains(l) && listeners.add(l);
        }
    }

    public boolean removeListener(DeviceListener l) {
        synchronized (listeners) {
            return listeners.remove(l);
        }
    }

    private void notifyDeviceFound(BleDevice device) {
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                l.onDeviceFound(device);
            }
        }
    }

    private void notifyDeviceLost(BleDevice device) {
        synchronized (listeners) {
            for (DeviceListener l : listeners) {
                l.onDeviceLost(device);
            }
        }
    }

    /**
     * An interface that allows the user to be notified of found and lost devices
     */
    public interface DeviceListener {

        /**
         * When the scan discovers a device.
         *
         * @param device The discovered device
         */
        void onDeviceFound(final BleDevice device);

        /**
         * When a discovered device is lost.
         *
         * @param device The lost device
         */
        void onDeviceLost(final BleDevice device);
    }

}
