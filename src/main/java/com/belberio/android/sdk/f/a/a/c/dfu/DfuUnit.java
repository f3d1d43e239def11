/*
 * Drives a firmware update of both BUS channels through the Nordic DFU library. A kind-16 message
 * with value 1 marks the process as running in DfuProcessManager and notifies the start listener.
 * notifyDeviceConnected() and notifyDeviceDisconnected() then set the manager's flags; once both
 * are set, the manager calls onDfuReady(), which disconnects the sources and starts one DFU
 * service per channel. A message with value 2 cancels a running process through stopDfu(). The
 * manager also calls back onDeviceConnected() and onDeviceDisconnected(), which write type-14 AD
 * structures to the BUS.
 */
package com.belberio.android.sdk.f.a.a.c.dfu;

import android.content.Context;
import android.util.Log;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.device.extended.DeviceService;
import com.belberio.android.sdk.ble.util.BleUuids;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Module to handle DFU events
 */
public class DfuUnit extends MessageHandler implements DfuProcessListener {
    private final Context context;
    private DfuFileExtractor fileExtractor;
    private DfuProcessManager processManager;
    /**
     * Each callback calls the adapter's own handler and then logs the event with its arguments;
     * none of them changes any state. stopDfu() unregisters this listener from the library.
     */
    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            super.onDeviceConnecting(deviceAddress);
            Log.i("DfuUnit", "onDeviceConnecting() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            Log.i("DfuUnit", "onDeviceConnected() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            super.onDfuProcessStarting(deviceAddress);
            Log.i("DfuUnit", "onDfuProcessStarting() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            Log.i("DfuUnit", "onDfuProcessStarted() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
            Log.i("DfuUnit", "onEnablingDfuMode() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            Log.i("DfuUnit", "onProgressChanged() called with: deviceAddress = [" + deviceAddress + "], percent = [" + percent + "], speed = [" + speed + "], avgSpeed = [" + avgSpeed + "], currentPart = [" + currentPart + "], partsTotal = [" + partsTotal + "]");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
            Log.i("DfuUnit", "onFirmwareValidating() called with: deviceAddress = [" + deviceAddress + "]");

        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
            Log.i("DfuUnit", "onDeviceDisconnecting() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            Log.i("DfuUnit", "onDeviceDisconnected() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            Log.i("DfuUnit", "onDfuCompleted() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            Log.i("DfuUnit", "onDfuAborted() called with: deviceAddress = [" + deviceAddress + "]");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            super.onError(deviceAddress, error, errorType, message);
            Log.i("DfuUnit", "onError() called with: deviceAddress = [" + deviceAddress + "], error = [" + error + "], errorType = [" + errorType + "], message = [" + message + "]");
        }
    };
    private DfuStartListener dfuStartListener = null;

    public DfuUnit(BusController bus, Context appContext) {
        super(bus);
        this.context = appContext.getApplicationContext();
        fileExtractor = new DfuFileExtractor(this.context);
        // The assets are copied at construction, so the zip paths read in onDfuReady() are already
        // set by then.
        fileExtractor.extractFiles("");
        processManager = new DfuProcessManager();
        // The manager calls back into this unit for connected, disconnected and ready events.
        processManager.setListener(this);
    }

    public void stopDfu() {
        // The progress listener is unregistered before the manager is reset; cancel() does nothing
        // when no process is running.
        DfuServiceListenerHelper.unregisterProgressListener(context, progressListener);

        processManager.cancel();
    }

    public void notifyDeviceConnected() {
        // Only the first call after a reset counts, and the flags are set whether or not the
        // process is running. onDfuReady() fires once both flags are set, in either order.
        processManager.markConnected();
    }

    public void notifyDeviceDisconnected() {
        // The first call after a reset also triggers onDeviceDisconnected() before the readiness
        // check.
        processManager.markDisconnected();
    }

    @Override
    public void onDfuReady() {
        // Both sources are disconnected first, skipping any that is null, and then each channel is
        // flashed.
        if (bus.getFirstSource() != null) {
            bus.getFirstSource().disconnect();
        }

        if (bus.getSecondSource() != null) {
            bus.getSecondSource().disconnect();
        }

        // Channel A is flashed with the master file and channel B with the slave file. The channel
        // devices must be non-null, or this throws.
        final DfuServiceInitiator starter = new DfuServiceInitiator(bus.getChannelA().getDevice().getAddress())
                .setDeviceName(bus.getChannelA().getDevice().getName())
                .setKeepBond(false)
                .setZip(fileExtractor.getMasterFile().getAbsolutePath());

        // Channel A gets master.zip, and the second service is started right after this one,
        // without waiting for it to finish.
        starter.start(context, DeviceService.class);

        final DfuServiceInitiator starter2 = new DfuServiceInitiator(bus.getChannelB().getDevice().getAddress())
                .setDeviceName(bus.getChannelB().getDevice().getName())
                .setKeepBond(false)
                .setZip(fileExtractor.getSlaveFile().getAbsolutePath());
        starter2.start(context, DeviceService.class);
    }

    ////////////////////
    // Messages handling
    ////////////////////

    @Override
    public void onDeviceDisconnected() {
        // The value-0 DfuBusMessage goes to every handler, including this one, where
        // handleDfuMessage() ignores value 0. It is sent only while running, but the CMD_D_2
        // structure is written either way.
        if (processManager.isRunning()) {
            //Send a message to all modules through the message queue
            DeviceMessage msg = new DfuBusMessage(0);
            msg.setValue(0);
            bus.getMessageQueue().dispatchToMessages(msg);
        }

        byte[] pin = BleUuids.CMD_D_2;
        AdStructure structure = new AdStructure((byte) 14, (byte) pin.length, pin);
        bus.writeAppData(structure);
    }

    /**
     * Invoked by DfuProcessManager.onDeviceConnected() when a value-1 message arrives; it is
     * separate from the library callback of the same name in progressListener. It writes CMD_D_1
     * as AD type 14.
     */
    @Override
    public void onDeviceConnected() {
        byte[] pin = BleUuids.CMD_D_1;

        AdStructure structure = new AdStructure((byte) 14, (byte) pin.length, pin);
        bus.writeAppData(structure);
    }

    @Override
    public void handle(DeviceMessage message) {
        // DFU message
        if (message.getKind() == 16) {
            handleDfuMessage(message);
        }
    }

    private void handleDfuMessage(DeviceMessage msg) {
        // Value 1 marks the process as running before the start listener is told, and value 2
        // stops only a running process. Other values, such as the 0 this unit dispatches, are
        // ignored.
        switch (msg.getValue()) {
            case 1:
                processManager.onDeviceConnected();
                if (dfuStartListener != null)
                    dfuStartListener.onDfuStart();
                break;

            case 2:
                if (processManager.isRunning())
                    stopDfu();
                break;
        }
    }

    public boolean isDfuRunning() {
        // True from a value-1 message until stopDfu() cancels the process.
        return (processManager != null && processManager.isRunning());
    }
}
