/*
 * Holds up to two GATT sources and two extended channels, registers itself as listener on each,
 * and turns their callbacks into message objects handed to its MessageQueue. Every device is
 * identified by a slot index from 0 to 4 derived from its hardware address, and the active source
 * in slot 0 is the first source when one is set, otherwise the second. Callers fill slots through
 * the setters, which close and detach whatever device held that slot, then connect with
 * sendCommand and disconnect with stopSource. Connection progress goes out as ConnectionMessage
 * values: 0 when a connect was started here, 1 on connected, 2 when a GATT or extended device is
 * ready, 3 on failure and 4 on device ready. Reads, writes and RSSI timer calls go to the active
 * source only and throw IllegalStateException while none is set.
 */
package com.belberio.android.sdk.bus.controller;

import android.util.Log;

import com.belberio.android.sdk.ble.device2.BleDevice;
import com.belberio.android.sdk.ble.device2.DeviceListener;
import com.belberio.android.sdk.ble.device.extended.ExtendedBleDevice;
import com.belberio.android.sdk.ble.device.extended.ExtendedDeviceListener;
import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.device.gatt.GattDevice;
import com.belberio.android.sdk.ble.device.gatt.GattDeviceListener;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.device.core.message.SlaveMessage;
import com.belberio.android.sdk.ble.device.core.message.battery.BatteryLevelMessage;
import com.belberio.android.sdk.ble.device.core.message.battery.BatteryStateMessage;
import com.belberio.android.sdk.ble.device.core.message.button.ButtonStateMessage;
import com.belberio.android.sdk.ble.device.core.message.calibration.CalibrationMessage;
import com.belberio.android.sdk.f.a.a.c.connection.ConnectionMessage;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderRawMessage;
import com.belberio.android.sdk.f.a.a.c.crossfader.NotificationStateMessage;
import com.belberio.android.sdk.f.a.a.c.data.DataMessage;
import com.belberio.android.sdk.f.a.a.c.dfu.DfuBusMessage;
import com.belberio.android.sdk.f.a.a.c.mode.ModeMessage;
import com.belberio.android.sdk.f.a.a.c.rssi.RssiMessage;
import com.belberio.android.sdk.f.a.a.c.stats.StatsMessage;
import com.belberio.android.sdk.ble.util.ByteUtils;

import java.util.List;

public class BusController implements ExtendedDeviceListener, DeviceListener, GattDeviceListener {
    /**
     * Every callback dispatches into this one queue; handlers are registered on it through
     * getMessageQueue().addMessage.
     */
    private MessageQueue messageQueue = new MessageQueue();

    /**
     * Holds the same reference as firstSource or secondSource rather than a device of its own, and
     * is assigned only in updateActiveSource.
     */
    private GattDevice activeSource = null;
    private GattDevice firstSource = null;
    private GattDevice secondSource = null;
    private ExtendedBleDevice channelA = null;
    private ExtendedBleDevice channelB = null;

    /**
     * Written only through setLimits, which rejects negatives; timeout is read back through
     * getTimeout.
     */
    private int timeout;
    private int retries;

    public BusController(List<MessageHandler> messageHandlers) {
    }

    /**
     * The old device is detached from both listener slots before close so that its late callbacks
     * stop reaching this controller. The argument must be non-null because it is dereferenced
     * unconditionally.
     */
    public void setFirstSource(GattDevice firstSource) {
        if (this.firstSource != null) {
            this.firstSource.setDeviceListener(null);
            this.firstSource.setListener(null);
            this.firstSource.close();
            this.firstSource = null;
        }
        this.firstSource = firstSource;
        this.firstSource.setDeviceListener(this);
        this.firstSource.setListener(this);
        // The first source has priority, so after this call it is always the active source.
        updateActiveSource();
    }

    /**
     * Same replacement sequence as setFirstSource, but the new device becomes active only when no
     * first source is set.
     */
    public void setSecondSource(GattDevice secondSource) {
        if (this.secondSource != null) {
            this.secondSource.setDeviceListener(null);
            this.secondSource.setListener(null);
            this.secondSource.close();
            this.secondSource = null;
        }
        this.secondSource = secondSource;
        this.secondSource.setDeviceListener(this);
        this.secondSource.setListener(this);
        updateActiveSource();
    }

    /**
     * Same replacement sequence with the extended listener; channels never change the active
     * source.
     */
    public void setChannelA(ExtendedBleDevice channelA) {
        if (this.channelA != null) {
            this.channelA.setExtendedListener(null);
            this.channelA.setListener(null);
            this.channelA.close();
            this.channelA = null;
        }
        this.channelA = channelA;
        this.channelA.setExtendedListener(this);
        this.channelA.setListener(this);
    }

    public void setChannelB(ExtendedBleDevice channelB) {
        if (this.channelB != null) {
            this.channelB.setExtendedListener(null);
            this.channelB.setListener(null);
            this.channelB.close();
            this.channelB = null;
        }
        this.channelB = channelB;
        this.channelB.setExtendedListener(this);
        this.channelB.setListener(this);
    }

    /**
     * When both sources are null, activeSource keeps its previous value. Example: with only a
     * second source set it is active; a later setFirstSource switches activeSource to the first
     * source.
     */
    private void updateActiveSource() {
        if (firstSource != null) {
            activeSource = firstSource;
        } else if (secondSource != null) {
            activeSource = secondSource;
        }
    }

    // Indices: 0 active source, 1 first source, 2 second source, 3 channel A, 4 channel B
    public void sendCommand(int which) {
        // Stays true only when a connect() call is actually made; a missing slot, a device already
        // connected or an unknown index clears it. Channel B also counts a connection in progress
        // as busy.
        boolean result = true;
        switch (which) {
            case 0:
                if ((activeSource) != null && !activeSource.isConnected()) {
                    activeSource.connect();
                } else {
                    result = false;
                }
                break;
            case 1:
                if (firstSource != null && !firstSource.isConnected()) {
                    firstSource.connect();
                } else {
                    result = false;
                }
                break;
            case 2:
                if (secondSource != null && !secondSource.isConnected()) {
                    secondSource.connect();
                } else {
                    result = false;
                }
                break;
            case 3:
                if (channelA != null && !channelA.isConnected()) {
                    channelA.connect();
                } else {
                    result = false;
                }
                break;
            case 4:
                if (channelB != null && !channelB.isConnected() && !channelB.isConnecting()) {
                    channelB.connect();
                } else {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }

        // Only a started connect is announced. Example: sendCommand(3) with channel A set and
        // disconnected calls connect and dispatches ConnectionMessage(3) with value 0; repeating
        // it once connected dispatches nothing.
        if (result) {
            // Tagged with the caller's index rather than indexOfSource, so sendCommand(1) on the
            // first source reports slot 1 although its later callbacks report slot 0.
            ConnectionMessage connectionMessage = new ConnectionMessage(which);
            connectionMessage.setValue(0);
            messageQueue.dispatchToMessages(connectionMessage);
        }
    }

    /**
     * Unlike sendCommand, the chosen slot is dereferenced without a null check, so it must be
     * filled; an unknown index does nothing. disconnect() is only called on a device that reports
     * itself connected.
     */
    public void stopSource(int which) {
        switch (which) {
            case 0:
                // When the active source is master and connected, the second source is
                // disconnected first, even while it is still connecting, before the active source
                // itself.
                if (activeSource.isMaster() && activeSource.isConnected() && secondSource != null && (secondSource.isConnected() || secondSource.isConnecting())) {
                    secondSource.disconnect();
                }
                if (activeSource.isConnected()) {
                    activeSource.disconnect();
                }
                break;
            case 1:
                if (firstSource.isConnected()) {
                    firstSource.disconnect();
                }
                break;
            case 2:
                if (secondSource.isConnected()) {
                    secondSource.disconnect();
                }
                break;
            case 3:
                if (channelA.isConnected()) {
                    channelA.disconnect();
                }
                break;
            case 4:
                if (channelB.isConnected()) {
                    channelB.disconnect();
                }
                break;
        }
    }

    /**
     * Devices are matched by hardware address in the fixed order 0 to 4, so the first source,
     * being active, is reported as 0 rather than 1. Returns -1 when nothing matches.
     */
    public int indexOfSource(BleDevice source) {
        int result = -1;

        // The source and its device must be non-null; matching by address string lets a different
        // wrapper object for the same hardware still find its slot. Because the active source is
        // checked first, a second source that is active also reports 0.
        String address = source.getDevice().getAddress();

        if (activeSource != null && address.equals(activeSource.getDevice().getAddress())) {
            result = 0;
        } else if (firstSource != null && address.equals(firstSource.getDevice().getAddress())) {
            result = 1;
        } else if (secondSource != null && address.equals(secondSource.getDevice().getAddress())) {
            result = 2;
        } else if (channelA != null && address.equals(channelA.getDevice().getAddress())) {
            result = 3;
        } else if (channelB != null && address.equals(channelB.getDevice().getAddress())) {
            result = 4;
        }

        return result;
    }

    public MessageQueue getMessageQueue() {
        return messageQueue;
    }

    public void setLimits(int timeout, int retries) {
        // A negative value rejects the whole call, leaving both fields unchanged; zero is
        // accepted.
        if (timeout < 0 || retries < 0) {
            return;
        }

        this.timeout = timeout;
        this.retries = retries;
    }

    public int getTimeout() {
        return timeout;
    }

    public ExtendedBleDevice getChannelB() {
        return channelB;
    }

    public ExtendedBleDevice getChannelA() {
        return channelA;
    }

    public GattDevice getFirstSource() {
        return firstSource;
    }

    public GattDevice getSecondSource() {
        return secondSource;
    }

    public void writeAppData(AdStructure structure) {
        // Only checks that a source has been set; connection state is not examined before the
        // write.
        if (activeSource == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        // Logs the structure's bytes as hex before handing it to the active source.
        Log.i("BusController", "writeAppData: " + ByteUtils.toHex(structure.toBytes()));

        activeSource.writeAppData(structure);
    }

    public void readBatteryCharacteristic() {
        if (activeSource == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        activeSource.readBatteryCharacteristic();
    }

    public void requestStats() {
        if (activeSource == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        activeSource.readStatsCharacteristic();
    }

    /**
     * Reads the state characteristic again, so its flags are reported once the bus is connected.
     */
    public void refresh() {
        if (activeSource == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        activeSource.readStateCharacteristic();
    }

    /**
     * Readings produced by the timer arrive through onRssiChanged as RssiMessage objects.
     */
    public void startRssiTimer() {
        if (activeSource == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        activeSource.startRssiTimer();
    }

    public void stopRssiTimer() {
        if (activeSource == null) {
            throw new IllegalStateException("A source must be connected to be able to perform this action.");
        }

        activeSource.stopRssiTimer();
    }

    @Override
    public void onAppDataReceived(GattDevice source, AdStructure structure) {
        // The type checks are independent ifs, not else-if, and types 7, 13, 14, 15 and anything
        // above 20 produce a message while all others are dropped. Type 7 alone goes to
        // dispatchToSources, so only frame listeners see it; the rest go to dispatchToMessages.
        if (structure.getType() == 7) {
            CrossfaderRawMessage crossfaderRawMessage = new CrossfaderRawMessage(indexOfSource(source));
            crossfaderRawMessage.applyPacket(structure);
            messageQueue.dispatchToSources(crossfaderRawMessage);
        }
        if (structure.getType() == 15) {
            CalibrationMessage calibrationMessage = new CalibrationMessage(indexOfSource(source));
            calibrationMessage.applyPacket(structure);
            messageQueue.dispatchToMessages(calibrationMessage);
        }

        // Type 13 is forwarded only when its sender's address matches the active source, so the
        // message is always tagged slot 0.
        if (structure.getType() == 13 && source.getDevice().getAddress().equals(activeSource.getDevice().getAddress())) {
            SlaveMessage slaveMessage = new SlaveMessage(indexOfSource(source));
            slaveMessage.applyPacket(structure);
            messageQueue.dispatchToMessages(slaveMessage);
        }

        // Strictly greater, so type 21 and up become data messages while type 20 is dropped.
        if (structure.getType() > 20) {
            DataMessage dataMessage = new DataMessage(indexOfSource(source));
            dataMessage.applyPacket(structure);
            messageQueue.dispatchToMessages(dataMessage);
        }

        if (structure.getType() == 14) {
            DfuBusMessage dfuBusMessage = new DfuBusMessage(indexOfSource(source));
            dfuBusMessage.applyPacket(structure);
            messageQueue.dispatchToMessages(dfuBusMessage);
        }
    }

    @Override
    public void onCustomDataReceived(GattDevice source, byte[] bytes) {
        // Stats bytes from any device other than the active source are ignored, and accepted ones
        // are tagged slot 0 directly.
        if (source.getDevice().getAddress().equals(activeSource.getDevice().getAddress())) {
            StatsMessage statsMessage = new StatsMessage(0);
            statsMessage.setData(bytes);
            messageQueue.dispatchToMessages(statsMessage);
        }
    }

    @Override
    public void onBatteryLevelChanged(GattDevice source, int percent) {
        // Battery levels are likewise taken only from the active source and tagged slot 0.
        if (source.getDevice().getAddress().equals(activeSource.getDevice().getAddress())) {
            BatteryLevelMessage batteryLevelMessage = new BatteryLevelMessage(0);
            batteryLevelMessage.setValue(percent);
            messageQueue.dispatchToMessages(batteryLevelMessage);
        }
    }

    @Override
    public void onGattDeviceReady(GattDevice gattDevice) {
        // GATT readiness and extended readiness both report value 2, so handlers tell them apart
        // only by the slot index.
        ConnectionMessage connectionMessage = new ConnectionMessage(indexOfSource(gattDevice));
        connectionMessage.setValue(2);
        messageQueue.dispatchToMessages(connectionMessage);
    }

    @Override
    public void onAlertChanged(GattDevice source, int enabled) {
        // This callback and the active, mode and mode-flag callbacks below act only when
        // indexOfSource returns 0, meaning the sender's address matches the active source.
        if (indexOfSource(source) == 0) {
            BatteryStateMessage batteryStateMessage = new BatteryStateMessage(0);
            batteryStateMessage.setValue(enabled);
            messageQueue.dispatchToMessages(batteryStateMessage);
        }
    }

    @Override
    public void onActiveChanged(GattDevice source, int active) {
        if (indexOfSource(source) == 0) {
            ButtonStateMessage buttonStateMessage = new ButtonStateMessage(0);
            buttonStateMessage.setValue(active);
            messageQueue.dispatchToMessages(buttonStateMessage);
        }
    }

    @Override
    public void onModeChanged(GattDevice source, int position) {
        if (indexOfSource(source) == 0) {
            ModeMessage modeMessage = new ModeMessage(0);
            modeMessage.setValue(position);
            messageQueue.dispatchToMessages(modeMessage);
        }
    }

    @Override
    public void onModeFlagChanged(GattDevice source, int flag) {
        if (indexOfSource(source) == 0) {
            NotificationStateMessage notificationStateMessage = new NotificationStateMessage(0);
            notificationStateMessage.setValue(flag);
            messageQueue.dispatchToMessages(notificationStateMessage);
        }
    }

    @Override
    public void onExtendedDeviceReady(ExtendedBleDevice device) {
        ConnectionMessage connectionMessage = new ConnectionMessage(indexOfSource(device));
        connectionMessage.setValue(2);
        messageQueue.dispatchToMessages(connectionMessage);
    }

    @Override
    public void onConnected(BleDevice device) {
        // Value 1 marks a completed connection; a device found in no slot is tagged -1.
        ConnectionMessage connectionMessage = new ConnectionMessage(indexOfSource(device));
        connectionMessage.setValue(1);
        messageQueue.dispatchToMessages(connectionMessage);
    }

    @Override
    public void onDeviceReady(BleDevice device) {
        // Value 4 is separate from the value 2 sent by the GATT and extended ready callbacks.
        ConnectionMessage connectionMessage = new ConnectionMessage(indexOfSource(device));
        connectionMessage.setValue(4);
        messageQueue.dispatchToMessages(connectionMessage);
    }

    @Override
    public void onConnectionFailed(BleDevice device) {
        // Value 3 reports the failure for whichever slot the device occupies.
        ConnectionMessage connectionMessage = new ConnectionMessage(indexOfSource(device));
        connectionMessage.setValue(3);
        messageQueue.dispatchToMessages(connectionMessage);
    }

    @Override
    public void onRssiChanged(BleDevice device, int rssi) {
        // Accepted from any slot, including channels, unlike the battery and stats callbacks.
        RssiMessage rssiMessage = new RssiMessage(indexOfSource(device));
        rssiMessage.setValue(rssi);
        messageQueue.dispatchToMessages(rssiMessage);
    }
}
