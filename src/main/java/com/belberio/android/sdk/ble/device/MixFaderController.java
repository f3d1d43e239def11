/*
 * Connects a MixFader, made of a master unit and a slave unit, to the generic BleDevice interface.
 * The constructor builds feature handlers on one BusController and makes itself the listener of
 * most of them. Each handler callback is then passed on to the matching list of app listeners, and
 * app commands go to the matching handler. Scan results drive discovery. matchesScanResult keeps
 * only advertisements with the serial number of the first one it accepted. It attaches each unit
 * to the bus either as a GATT message source or, in firmware-update mode, as a DFU channel.
 */
package com.belberio.android.sdk.ble.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.belberio.android.sdk.ble.callback.BleDevice;
import com.belberio.android.sdk.ble.callback.DeviceCounterListener;
import com.belberio.android.sdk.ble.callback.DeviceFlagListener;
import com.belberio.android.sdk.ble.callback.DeviceFloatListener;
import com.belberio.android.sdk.ble.callback.DeviceIntListener;
import com.belberio.android.sdk.ble.callback.DeviceLevelListener;
import com.belberio.android.sdk.ble.callback.DeviceLifecycleListener;
import com.belberio.android.sdk.ble.callback.DeviceNumberListener;
import com.belberio.android.sdk.ble.callback.DeviceQuadListener;
import com.belberio.android.sdk.ble.callback.DeviceStatusListener;
import com.belberio.android.sdk.ble.callback.DeviceStringListener;
import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.device.core.message.battery.BatteryHandler;
import com.belberio.android.sdk.ble.device.core.message.battery.BatteryListener;
import com.belberio.android.sdk.ble.device.core.message.button.ButtonHandler;
import com.belberio.android.sdk.ble.device.core.message.button.ButtonListener;
import com.belberio.android.sdk.ble.device.core.message.calibration.CalibrationHandler;
import com.belberio.android.sdk.ble.device.core.message.calibration.CalibrationListener;
import com.belberio.android.sdk.f.a.a.c.color.ColorHandler;
import com.belberio.android.sdk.f.a.a.c.color.ColorListener;
import com.belberio.android.sdk.f.a.a.c.connection.ConnectionHandler;
import com.belberio.android.sdk.f.a.a.c.connection.ConnectionListener;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderHandler;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderListener;
import com.belberio.android.sdk.f.a.a.c.data.DataHandler;
import com.belberio.android.sdk.f.a.a.c.data.DataListener;
import com.belberio.android.sdk.f.a.a.c.dfu.DfuUnit;
import com.belberio.android.sdk.f.a.a.c.idle.IdleUnit;
import com.belberio.android.sdk.mixfader.ble.device.feature.info.DeviceInfo;
import com.belberio.android.sdk.f.a.a.c.midi.MidiListener;
import com.belberio.android.sdk.f.a.a.c.midi.MidiUnit;
import com.belberio.android.sdk.f.a.a.c.mode.ModeListener;
import com.belberio.android.sdk.f.a.a.c.mode.ModeUnit;
import com.belberio.android.sdk.f.a.a.c.rename.RenameListener;
import com.belberio.android.sdk.f.a.a.c.rename.RenameUnit;
import com.belberio.android.sdk.f.a.a.c.rssi.RssiListener;
import com.belberio.android.sdk.f.a.a.c.rssi.RssiUnit;
import com.belberio.android.sdk.f.a.a.c.stats.StatsListener;
import com.belberio.android.sdk.f.a.a.c.stats.StatsUnit;
import com.belberio.android.sdk.ble.device.extended.ExtendedBleDevice;
import com.belberio.android.sdk.ble.device.gatt.GattDevice;
import com.belberio.android.sdk.ble.scan.ScanRecord;

import java.util.ArrayList;
import java.util.List;

public class MixFaderController implements BatteryListener, ButtonListener,
        ColorListener, ConnectionListener, CrossfaderListener, DataListener,
        CalibrationListener, MidiListener, ModeListener, RenameListener,
        RssiListener, StatsListener, BleDevice {

    /* MixFader Controllers. */
    private ConnectionHandler connectionFeature;
    private CrossfaderHandler faderFeature;
    private RssiUnit rssiFeature;
    private StatsUnit statsFeature;
    private BatteryHandler batteryFeature;
    private RenameUnit nameFeature;
    private ButtonHandler buttonFeature;
    /**
     * Unlike the other handlers, idleFeature and dfuFeature get no listener; they are only created
     * and registered.
     */
    private IdleUnit idleFeature;
    private ModeUnit modeFeature;
    private CalibrationHandler calibrationFeature;
    private ColorHandler colorFeature;
    /**
     * Null when supportsMidi() was false during construction, because createFeatures skips it.
     */
    private MidiUnit midiFeature;
    private DataHandler dataFeature;
    private DfuUnit dfuFeature;

    /* MixFader Data. */
    private DeviceInfo deviceInfo;

    /* MixFader Listeners. */
    private List<DeviceLifecycleListener> lifecycleListeners;
    private List<DeviceFloatListener> floatListeners;
    private List<DeviceNumberListener> numberListeners;
    private List<DeviceQuadListener> quadListeners;
    private List<DeviceStatusListener> statusListeners;
    private List<DeviceStringListener> stringListeners;
    private List<DeviceFlagListener> flagListeners;
    private List<DeviceLevelListener> levelListeners;
    private List<DeviceCounterListener> counterListeners;
    private List<DeviceIntListener> intListeners;

    /* Context and Lifecycle. */
    private Context context;
    /**
     * Scratch bundle reused for every scan: matchesScanResult clears it and refills it from each
     * scan record, so no values carry over between advertisements.
     */
    private Bundle bundle;
    private BusController featureHost;

    /* Bluetooth devices */
    private List<MessageHandler> handlers;
    /**
     * Set on the first role-0 advertisement outside firmware-update mode and refreshed in place
     * after that. While this field and the three below are all null, each new scan overwrites
     * deviceInfo.
     */
    private GattDevice masterDevice;
    private GattDevice slaveDevice;
    private ExtendedBleDevice masterFirmwareUpdate;
    private ExtendedBleDevice slaveFirmwareUpdate;

    /**
     * Created only when MIDI is supported, so it may be null.
     */
    private List<Object> pendingA;
    private List<Object> pendingB;
    private List<Object> pendingC;

    public MixFaderController(Context context) {
        this.context = context;
        this.bundle = new Bundle();

        //Initializes the bus
        handlers = new ArrayList<>();
        // The bus is built with the handler list while the list is still empty; createFeatures
        // fills it on the next line.
        featureHost = new BusController(handlers);

        //Loads the features and subscribe them to the host's messages
        createFeatures();
        // Must run after createFeatures so that register() reaches every handler in the list,
        // including the optional MIDI one.
        initFeatures();

        // Initializes lists.
        lifecycleListeners = new ArrayList<>();
        floatListeners = new ArrayList<>();
        numberListeners = new ArrayList<>();
        quadListeners = new ArrayList<>();
        statusListeners = new ArrayList<>();
        stringListeners = new ArrayList<>();
        flagListeners = new ArrayList<DeviceFlagListener>();
        levelListeners = new ArrayList<DeviceLevelListener>();
        counterListeners = new ArrayList<DeviceCounterListener>();
        intListeners = new ArrayList<DeviceIntListener>();
        // Uses the same check as createFeatures; when it is false, pendingA stays null.
        if (supportsMidi()) {
            pendingA = new ArrayList<>();
        }
        pendingB = new ArrayList<>();
        pendingC = new ArrayList<>();

    }

    /**
     * Calls register() on each handler in list order, which createFeatures sets: connection first,
     * DFU last. The size is read once, so a handler added during registration would not be
     * visited.
     */
    private void initFeatures() {
        if (handlers != null) {
            int len = handlers.size();
            for (int i = 0; i < len; i++)
                handlers.get(i).register();
        }
    }

    /**
     * Builds each handler on the same bus and appends it to handlers, so the order here is the
     * registration order. Every handler except IdleUnit and DfuUnit reports back to this
     * controller through setListener. The MIDI handler is added only when supportsMidi() holds.
     * deviceInfo is created here, before matchesScanResult can use it.
     */
    private void createFeatures() {
        connectionFeature = new ConnectionHandler(featureHost);
        connectionFeature.setListener(this);
        handlers.add(connectionFeature);
        faderFeature = new CrossfaderHandler(featureHost);
        faderFeature.setListener(this);
        handlers.add(faderFeature);
        rssiFeature = new RssiUnit(featureHost);
        rssiFeature.setListener(this);
        handlers.add(rssiFeature);
        statsFeature = new StatsUnit(featureHost);
        statsFeature.setListener(this);
        handlers.add(statsFeature);
        batteryFeature = new BatteryHandler(featureHost);
        batteryFeature.setListener(this);
        handlers.add(batteryFeature);
        nameFeature = new RenameUnit(featureHost);
        nameFeature.setListener(this);
        handlers.add(nameFeature);
        buttonFeature = new ButtonHandler(featureHost);
        buttonFeature.setListener(this);
        handlers.add(buttonFeature);
        idleFeature = new IdleUnit(featureHost);
        handlers.add(idleFeature);
        modeFeature = new ModeUnit(featureHost);
        modeFeature.setListener(this);
        handlers.add(modeFeature);
        calibrationFeature = new CalibrationHandler(featureHost);
        calibrationFeature.setListener(this);
        handlers.add(calibrationFeature);
        colorFeature = new ColorHandler(featureHost);
        colorFeature.setListener(this);
        handlers.add(colorFeature);
        if (supportsMidi()) {
            midiFeature = new MidiUnit(featureHost, context);
            midiFeature.setListener(this);
            handlers.add(midiFeature);
        }
        deviceInfo = new DeviceInfo();
        dataFeature = new DataHandler(featureHost);
        dataFeature.setListener(this);
        handlers.add(dataFeature);
        dfuFeature = new DfuUnit(featureHost, context);
        handlers.add(dfuFeature);
    }

    /**
     * Decides whether an advertisement belongs to this MixFader and records it if so. The scan
     * record is decoded into bundle. Until a device is attached, the scan's serial number and
     * versions seed deviceInfo, so that scan matches itself. Example: a first scan with serial S,
     * role 0 and mode 1 creates masterDevice. A later scan with S and role 1 creates slaveDevice.
     * A scan with another serial returns false and attaches nothing.
     */
    @Override
    public boolean matchesScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        // True only until the first matching advertisement attaches any of the four devices.
        boolean isNew = masterDevice == null && slaveDevice == null && masterFirmwareUpdate == null && slaveFirmwareUpdate == null;
        bundle.clear();
        // Fully qualified because the simple name BleDevice already refers to the imported
        // interface; this other class's static helper fills the bundle from the scan payload.
        com.belberio.android.sdk.ble.device2.BleDevice.populateBundle(bundle, scanRecord);
        /* Checks the payload. */
        String label = bundle.getString("Device.Key.SerialNumber");
        // Bundle.getInt returns 0 for a missing key, so an advertisement without a mode counts as
        // normal mode and one without a role counts as the master.
        int mode = bundle.getInt("Device.Key.ModeState");
        int role = bundle.getInt("Device.Key.Role");
        boolean mixFader = true;
        if (isNew) {
            //Sets the MixFader's serial information
            deviceInfo.setSerialNumber(bundle.getString("Device.Key.SerialNumber"));
            deviceInfo.setSoftwareVersion(bundle.getInt("Device.Key.SoftwareVersion"));
            deviceInfo.setHardwareVersion(bundle.getInt("Device.Key.HardwareVersion"));

        }
        //Checks the MixFader's serial number against the loaded profile
        if (label.equals(deviceInfo.getSerialNumber())) {
            //Sets the MixFader's serial information
            deviceInfo.setSerialNumber(bundle.getString("Device.Key.SerialNumber"));
            // Refreshed on every matching scan, so new versions advertised after a firmware update
            // reach deviceInfo.
            deviceInfo.setSoftwareVersion(bundle.getInt("Device.Key.SoftwareVersion"));
            deviceInfo.setHardwareVersion(bundle.getInt("Device.Key.HardwareVersion"));
            // Mode 3 is the firmware update mode
            if (mode != 3) {
                // The advertised versions become the bus limits only in normal mode, before the
                // name, mode and color are applied.
                featureHost.setLimits(bundle.getInt("Device.Key.SoftwareVersion"), bundle.getInt("Device.Key.HardwareVersion"));
                //Applies the advertised name, mode and color
                nameFeature.setName(scanRecord.getName());
                modeFeature.setMode(bundle.getInt("Device.Key.ModeState"));
                colorFeature.setColor(bundle.getInt("Device.Key.Color"));
                //Initializes a Gatt device according to the discovered MixFader's role (0 is master):
                if (role == 0) {
                    // The first master advertisement creates the GATT device and gives it to the
                    // bus as its first source. Later ones only refresh its scan data, signal
                    // strength and BluetoothDevice.
                    if (masterDevice == null) {
                        //Then indicate a new MixFader master device
                        Log.i("MixFader", "NEW MIXFADER MASTER " + device.getAddress());
                        //And create a GATT device
                        masterDevice = new GattDevice(context, device, scanRecord, rssi);
                        //And assign it to the bus as a message source
                        featureHost.setFirstSource(masterDevice);
                    } else {
                        // The device is updated in place rather than replaced, so the bus keeps
                        // the source object it was given.
                        masterDevice.parseScanRecord(scanRecord);
                        masterDevice.setRssi(rssi);
                        masterDevice.setDevice(device);
                    }
                } else {
                    // Any role other than 0 is treated as the slave unit.
                    if (slaveDevice == null) {
                        Log.i("MixFader", "NEW MIXFADER SLAVE " + device.getAddress());
                        slaveDevice = new GattDevice(context, device, scanRecord, rssi);
                        featureHost.setSecondSource(slaveDevice);
                    } else {
                        slaveDevice.setDevice(device);
                        slaveDevice.parseScanRecord(scanRecord);
                        slaveDevice.setRssi(rssi);
                    }
                }
            } else {
                // In firmware-update mode the units are tracked as separate ExtendedBleDevice
                // objects on bus channels A and B, apart from the GATT devices above.
                if (role == 0) {
                    if (masterFirmwareUpdate == null) {
                        Log.i("MixFader", "NEW DFU MASTER " + device.getAddress());
                        masterFirmwareUpdate = new ExtendedBleDevice(context, device, scanRecord, rssi);
                        featureHost.setChannelA(masterFirmwareUpdate);
                    } else {
                        masterFirmwareUpdate.setDevice(device);
                        masterFirmwareUpdate.parseScanRecord(scanRecord);
                        masterFirmwareUpdate.setRssi(rssi);
                    }
                    // While a DFU run is in progress, each master advertisement in this mode is
                    // reported to the DFU unit through notifyDeviceConnected.
                    if (dfuFeature.isDfuRunning()) dfuFeature.notifyDeviceConnected();
                } else {
                    if (slaveFirmwareUpdate == null) {
                        Log.i("MixFader", "NEW DFU SLAVE " + device.getAddress());
                        slaveFirmwareUpdate = new ExtendedBleDevice(context, device, scanRecord, rssi);
                        featureHost.setChannelB(slaveFirmwareUpdate);
                    } else {
                        slaveFirmwareUpdate.setDevice(device);
                        slaveFirmwareUpdate.parseScanRecord(scanRecord);
                        slaveFirmwareUpdate.setRssi(rssi);
                    }
                    // While a DFU run is in progress, each slave advertisement in this mode is
                    // reported to the DFU unit through notifyDeviceDisconnected.
                    if (dfuFeature.isDfuRunning()) dfuFeature.notifyDeviceDisconnected();
                }
            }
        } else
            mixFader = false;
        // True for every advertisement whose serial number matched, whatever its mode or role.
        return mixFader;
    }

    @Override
    public void connect() {
        // Does nothing when the connection handler is absent; disconnect below follows the same
        // rule.
        if (connectionFeature != null) connectionFeature.connect();
    }

    @Override
    public void disconnect() {
        if (connectionFeature != null) connectionFeature.disconnect();
    }

    @Override
    public boolean isConnected() {
        // Returns false instead of throwing when there is no connection handler. The getters below
        // use the same pattern, with defaults of false, 0, -1 or an empty string.
        return connectionFeature == null ? false : connectionFeature.isConnected();
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the connection handler's isAlive, which is separate from
        // isConnected.
        return connectionFeature == null ? false : connectionFeature.isAlive();
    }

    @Override
    public String getName() {
        return nameFeature == null ? "" : nameFeature.getName();
    }

    @Override
    public String getSerialNumber() {
        return deviceInfo == null ? "" : deviceInfo.getSerialNumber();
    }

    @Override
    public int getVersion() {
        // -1 is returned as the version when deviceInfo is absent.
        return deviceInfo == null ? -1 : deviceInfo.getVersion();
    }

    @Override
    public int getRssi() {
        return rssiFeature == null ? 0 : rssiFeature.getSignalLevel();
    }

    @Override
    public boolean isCalibrating() {
        return calibrationFeature == null ? false : calibrationFeature.isCalibrating();
    }

    @Override
    public int getCalibrationStep() {
        return calibrationFeature == null ? 0 : calibrationFeature.getXOffset();
    }

    @Override
    public boolean isInverted() {
        return faderFeature == null ? false : faderFeature.isInverted();
    }

    /* Dispatching  ---------------------------------------------------------------------------- */

    /**
     * Registers a listener for device lifecycle events.
     *
     * @param listener the listener to notify.
     */
    @Override
    public void addLifecycleListener(DeviceLifecycleListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice for each event.
        if (lifecycleListeners != null) lifecycleListeners.add(listener);
    }

    /**
     * Registers a listener for device sensor events distributed as a float value.
     *
     * @param listener the listener to notify.
     */
    @Override
    public void addFloatListener(DeviceFloatListener listener) {
        if (floatListeners != null) floatListeners.add(listener);
    }

    /**
     * Registers a listener for device events distributed as an integer and a flag value.
     *
     * @param listener the listener to notify.
     */
    @Override
    public void addStatusListener(DeviceStatusListener listener) {
        if (statusListeners != null) statusListeners.add(listener);
    }

    /**
     * Registers a listener for counter events distributed as a counter value.
     *
     * @param listener the listener to notify.
     */
    @Override
    public void addCounterListener(DeviceCounterListener listener) {
        if (counterListeners != null) counterListeners.add(listener);
    }

    /* Methods Sending requests to MixFaders --------------------------------------------------- */

    @Override
    public void setInverted(boolean inverted) {
        // Without a fader handler the request is dropped without any error; the other request
        // methods below do the same.
        if (faderFeature != null) faderFeature.setInverted(inverted);
    }

    @Override
    public void setBacklight(boolean enabled) {
        if (faderFeature != null) faderFeature.setBacklight(enabled);
    }

    @Override
    public void startCalibration() {
        if (calibrationFeature != null) calibrationFeature.start();
    }

    @Override
    public void cancelCalibration() {
        if (calibrationFeature != null) calibrationFeature.cancel();
    }

    @Override
    public boolean setCalibrationOffsets(int low, int high) {
        // Returns false without sending anything when the calibration handler is absent; otherwise
        // it returns the handler's own result.
        return calibrationFeature == null ? false : calibrationFeature.setOffsets(low, high);
    }

    /* Message Processing  --------------------------------------------------------------------- */

    @Override
    public void onPositionChanged(float position) {
        // Notifies all listeners of the new value
        if (floatListeners != null) {
            int len = floatListeners.size();
            // Listeners are called in registration order on the thread that delivered the
            // callback. The size is read once, so a listener added during dispatch misses this
            // event.
            for (int i = 0; i < len; i++) floatListeners.get(i).onFloatChanged(this, position);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Notifies all listeners of the new value
        if (levelListeners != null) {
            int len = levelListeners.size();
            // Mode changes go to the level listeners.
            for (int i = 0; i < len; i++) levelListeners.get(i).onLevelChanged(this, mode);
        }
    }

    @Override
    public void onCalibrationStep(int counter) {
        // Notifies all listeners of the new value
        if (counterListeners != null) {
            int len = counterListeners.size();
            for (int i = 0; i < len; i++) counterListeners.get(i).onCounterChanged(this, counter);
        }
    }

    @Override
    public void onBatteryChanged(int battery, boolean charging) {
        // Notifies all listeners of the new value
        if (statusListeners != null) {
            int len = statusListeners.size();
            // Each status listener gets two separate calls: the battery level first, then the
            // charging flag.
            for (int i = 0; i < len; i++) {
                statusListeners.get(i).onStatusInt(this, battery);
                statusListeners.get(i).onStatusFlag(this, charging);
            }
        }
    }

    @Override
    public void onNameChanged(String name) {
        // Notifies all listeners of the new value
        if (stringListeners != null) {
            int len = stringListeners.size();
            for (int i = 0; i < len; i++) stringListeners.get(i).onStringChanged(this, name);
        }
    }

    @Override
    public void onColorChanged(int color) {
        // Notifies all listeners of the new value
        if (intListeners != null) {
            int len = intListeners.size();
            // Color values go to the int listeners unchanged.
            for (int i = 0; i < len; i++) intListeners.get(i).onIntChanged(this, color);
        }
    }

    @Override
    public void onButtonChanged(boolean pressed) {
        // Notifies all listeners of the new value
        if (flagListeners != null) {
            int len = flagListeners.size();
            for (int i = 0; i < len; i++) flagListeners.get(i).onFlagChanged(this, pressed);
        }
    }

    /* State Processing  ---------------------------------------------------------------------- */

    @Override
    public void onConnecting() {
        // Notifies all of the state change
        if (lifecycleListeners != null) {
            int len = lifecycleListeners.size();
            for (int i = 0; i < len; i++) lifecycleListeners.get(i).onConnecting(this);
        }
    }

    /**
     * Sent by the connection handler once the bus has become connected.
     */
    @Override
    public void onConnected() {
        // Notifies the lifecycle listeners that the device is connected
        if (lifecycleListeners != null) {
            int len = lifecycleListeners.size();
            for (int i = 0; i < len; i++) lifecycleListeners.get(i).onConnected(this);
        }
    }

    /**
     * A connection that was refused or failed; the reason is not forwarded.
     */
    @Override
    public void onStateChanged(int reason) {
        // Notifies the lifecycle listeners that the device is ready
        if (lifecycleListeners != null) {
            int len = lifecycleListeners.size();
            for (int i = 0; i < len; i++) lifecycleListeners.get(i).onReady(this);
        }
    }

    @Override
    public void onDisconnected() {
        // Notifies the lifecycle listeners that the device is disconnected
        if (lifecycleListeners != null) {
            int len = lifecycleListeners.size();
            for (int i = 0; i < len; i++) lifecycleListeners.get(i).onDisconnected(this);
        }
    }

    @Override
    public void onRssiChanged(int rssi) {
        if (numberListeners != null) {
            int len = numberListeners.size();
            for (int i = 0; i < len; i++) numberListeners.get(i).onNumberChanged(this, rssi);
        }
    }

    @Override
    public void onStatsReceived(int global, int low, int mid, int high) {
        if (quadListeners != null) {
            int len = quadListeners.size();
            // The global, low, mid and high statistics are passed together in one call, in that
            // order.
            for (int i = 0; i < len; i++)
                quadListeners.get(i).onQuadChanged(this, global, low, mid, high);
        }
    }

    /* MIDI Support --------------------------------------------------------------------------- */

    /**
     * Does the device support MIDI?
     *
     * @return true if it does; false otherwise.
     */
    public boolean supportsMidi() {
        // Both conditions must hold: API level 23 (Marshmallow) or later, and the system MIDI
        // feature. It reads context, which the constructor sets before its first call here.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI);
    }
}
