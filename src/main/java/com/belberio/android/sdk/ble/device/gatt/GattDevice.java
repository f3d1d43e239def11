/*
 * Extends BleDevice for a peripheral that exposes main, state, stats and battery services. When
 * services are reported ready, it looks up their characteristics. It then enables notifications on
 * main, state and battery one descriptor write at a time, starting each step from the previous
 * step's notify-enabled callback, because Android's BluetoothGatt processes one pending operation
 * at a time. Once the last step finishes, servicesReady is set and the GattDeviceListener hears
 * onGattDeviceReady; the read and write methods do nothing before that. A disconnect clears the
 * characteristics and ready flags, so the whole sequence runs again on the next connection.
 */
package com.belberio.android.sdk.ble.device.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.belberio.android.sdk.ble.device2.BleDevice;
import com.belberio.android.sdk.ble.scan.ScanRecord;
import com.belberio.android.sdk.ble.util.BleUuids;
import com.belberio.android.sdk.ble.util.ByteUtils;

public class GattDevice extends BleDevice {

	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	///////////////////////ATTRIBUTES////////////////////////////
	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	
	private BluetoothGattCharacteristic mainCharacteristic;//service data (notifications)
	private BluetoothGattCharacteristic appDataCharacteristic;//service data (write)
	private BluetoothGattCharacteristic statsCharacteristic;//service stats (read)
	private BluetoothGattCharacteristic stateCharacteristic;//service state (notifications)
	private BluetoothGattCharacteristic batteryCharacteristic;//service battery level (notifications - read)

	private GattDeviceListener deviceListener;
	private GattServiceListener serviceListener;

	/**
	 * These hold the last values decoded by onPrimaryData and are compared against each new
	 * packet, so listener events fire only on a change. They start at 0, so the first packet
	 * carrying a 1 fires an event.
	 */
	private int activeFlag;
	private int modeFlag;
	private int alertFlag;
	
	/**
	 * Each flag is set by one step of the notification chain, and all three must be true before
	 * servicesReady is set. They also stop the enable methods from rewriting a descriptor that is
	 * already enabled.
	 */
	private boolean mainReady;
	private boolean stateReady;
	private boolean batteryReady;
	

	
	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	//////////////////////////CONSTRUCTOR////////////////////////
	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	
	public GattDevice(Context context, BluetoothDevice bluetoothDevice, ScanRecord scanRecord, int rssi) {
		super(context, bluetoothDevice, scanRecord, rssi);
		this.activeFlag = 0;
		// This runs after the base constructor has parsed modeState from the scan record, so it
		// replaces that parsed value with 1.
		this.modeState = 1;
		this.modeFlag = 0;
		this.alertFlag = 0;
		this.mainReady = false;
		this.stateReady = false;
		this.batteryReady = false;
	}
	
	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	///////////////////////////METHODS///////////////////////////
	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	
	public void writeAppData(AdStructure message) {
		// Until checkAllNotificationsEnabled sets servicesReady, this call returns without doing
		// anything. After that, a missing gatt, characteristic or connection, or an invalid
		// message, throws IllegalStateException.
		if(this.servicesReady){
			if(this.gatt==null)
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
			
			if(this.appDataCharacteristic==null)
				throw new IllegalStateException("The device must have been discovered to perform this action.");
				
			if(!isConnected())
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
			
			if(!message.isValid())
				throw new IllegalStateException("Invalid data.");

			if(!this.appDataCharacteristic.setValue(message.toBytes()))
				;
			Log.i("writeAppData", "writing "+ this.appDataCharacteristic.getUuid().toString() + " with " + ByteUtils.toHex(message.toBytes()));

			if(!this.gatt.writeCharacteristic(this.appDataCharacteristic))
				;
	
		}
	}
	
	public void readStateCharacteristic() {
		// This read is ignored until the notification chain has completed.
		if(this.servicesReady){
			if(this.gatt==null)
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
			
			if(this.stateCharacteristic==null)
				throw new IllegalStateException("The device must have been discovered to perform this action.");
				
			if(!isConnected())
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");

			if(!this.gatt.readCharacteristic(this.stateCharacteristic))
				;
		}
	}

	public void readStatsCharacteristic() {
		if(this.servicesReady){
			if(this.gatt==null)
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");

			if(this.statsCharacteristic==null)
				throw new IllegalStateException("The device must have been discovered to perform this action.");

			if(!isConnected())
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");

			// Role 0 is the master role decoded from the scan record. Only masters have a stats
			// characteristic, because onServicesReady looks it up only for them.
			if(this.role != 0)
				throw new IllegalStateException("You must be connected to the master device to be able to perform this action.");

			if(!this.gatt.readCharacteristic(this.statsCharacteristic))
				;
		}

	}
	
	public void readBatteryCharacteristic() {
		if(this.servicesReady){
			if(this.gatt==null)
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");
			
			if(this.isMaster() && this.statsCharacteristic==null)
				throw new IllegalStateException("The device must have been discovered to perform this action.");
				
			if(!this.isConnected())
				throw new IllegalStateException("You must be connected to the device to be able to perform this action.");

			if(!this.gatt.readCharacteristic(this.batteryCharacteristic))
				;
		}
	}
	
	@Override
	public void onConnected(int connectionState) {
		super.onConnected(connectionState);
		
        // The base class has already stopped the RSSI timer and closed the connection. Dropping
        // the characteristics and ready flags here means the next connection must rediscover them,
        // and the enable methods will write their descriptors again instead of skipping them as
        // already ready.
        if(connectionState == BluetoothGatt.STATE_DISCONNECTED) {
            this.mainCharacteristic = null;
            this.appDataCharacteristic = null;
            this.statsCharacteristic = null;
            this.stateCharacteristic = null;
            this.batteryCharacteristic = null;
			
    		this.mainReady = false;
    		this.stateReady = false;
    		this.batteryReady = false;
        }
	}
	
	@Override
	public void onDisconnected() {
		super.onDisconnected();
		
        // This reset mirrors the one in onConnected, because a disconnect can arrive through
        // either callback.
        this.mainCharacteristic = null;
        this.appDataCharacteristic = null;
        this.statsCharacteristic = null;
        this.stateCharacteristic = null;
        this.batteryCharacteristic = null;
		
		this.mainReady = false;
		this.stateReady = false;
		this.batteryReady = false;
	}

	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	////////////IMPLEMENTATIONS OF PARENT BLEDEVICE//////////////
	/////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////
	
    // ---- gatt events callbacks ----
	
	@Override
	public void onRssiRead(int rssi){
		super.onRssiRead(rssi);
		
        // readCounter counts RSSI results, and every sixth one triggers a battery read. With the
        // base class polling RSSI every 5000 ms, the battery is read about every 30 seconds.
        this.readCounter++;
        if(this.readCounter==6) {
            this.readCounter = 0;
            this.readBatteryCharacteristic();
        }
        this.setRssi(rssi);

        // Master devices also read the stats characteristic on every RSSI result.
        if(this.isMaster())
            this.readStatsCharacteristic();
    }

	@Override
	public void onMessage(AdStructure message) {
		super.onMessage(message);
		
        // Both full and short messages reach the listener through the same onAppDataReceived call.
        if(this.deviceListener!=null)
            this.deviceListener.onAppDataReceived(this, message);
	}

	@Override
	public void onShortMessage(AdStructure message) {
		super.onShortMessage(message);
		
        if(this.deviceListener!=null)
            this.deviceListener.onAppDataReceived(this, message);
	}

	@Override
	public void onPrimaryData(byte[] data) {
		super.onPrimaryData(data);

		// ---- data parsing ----

        int mode, modeFlag, active, alert;

        // Worked example for version 11 and above, with data[3] = 0xA8 (1010 1000): mode is bits 3
        // to 4 = 1, active is bit 5 = 1, modeFlag is bit 6 = 0, and alert is bit 7 = 1. Older
        // firmware takes active and alert from data[2] instead. The data must have at least four
        // bytes.
        if(this.softwareVersion >= 11) {
            mode = (data[3] & 0x18) >> 3;
            modeFlag = (data[3] & 0x40) >> 6;
            active = (data[3] & 0x20) >> 5;
            alert = (data[3] & 0x80) >> 7;
        }
        else {
            active = (data[2] & 0x20) >> 5;
            mode = (data[3] & 0x18) >> 3;
            modeFlag = (data[3] & 0x40) >> 6;
            alert = (data[2] & 0x80) >> 7;
        }

        // Each value is stored before its listener fires, and a value that has not changed
        // produces no event.
        if(active != this.activeFlag) {
            this.activeFlag = active;
            if(this.deviceListener!=null)
                this.deviceListener.onActiveChanged(this, active);
        }
        if(mode != this.modeState) {
            this.modeState = mode;
            if(this.deviceListener!=null)
            	this.deviceListener.onModeChanged(this, mode);
        }
        if(modeFlag != this.modeFlag) {
            this.modeFlag = modeFlag;
            if(this.deviceListener!=null)
                this.deviceListener.onModeFlagChanged(this, modeFlag);
        }
        if(alert != this.alertFlag) {
            this.alertFlag = alert;
            if(this.deviceListener!=null)
            	this.deviceListener.onAlertChanged(this, alert);
        }
	}

	@Override
	public void onSecondaryData(byte[] data) {
		super.onSecondaryData(data);
		
        if(this.deviceListener!=null)
            this.deviceListener.onCustomDataReceived(this, data);
	}

	@Override
	public void onTertiaryData(byte[] data) {
		super.onTertiaryData(data);
		
        // The battery level is the first byte read as unsigned, so it ranges from 0 to 255.
        if(this.deviceListener!=null)
            this.deviceListener.onBatteryLevelChanged(this, ByteUtils.unsignedByte(data[0]));
	}

	@Override
	public void onMessagesNotifyEnabled() {
		super.onMessagesNotifyEnabled();
		
        // Chain step 1 of 3: the main notifications are now on, so the state descriptor write
        // starts next.
        this.mainReady = true;
        this.enableStateNotifications();
	}

	@Override
	public void onPrimaryNotifyEnabled() {
		super.onPrimaryNotifyEnabled();
		
        // Chain step 2 of 3: the state notifications are now on, so the battery descriptor write
        // starts next.
        this.stateReady = true;
        this.enableBatteryNotifications();
	}

	@Override
	public void onTertiaryNotifyEnabled() {
		super.onTertiaryNotifyEnabled();
		
        // Chain step 3 of 3: the battery notifications are now on, so only the final readiness
        // check remains.
        this.batteryReady = true;
        this.checkAllNotificationsEnabled();

	}
	
    // ----- notifications check routines -----

	private void enableMainNotifications() {
        // Both steps are needed: setCharacteristicNotification turns on local delivery, and
        // writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor turns
        // notifications on in the peripheral. A characteristic without that descriptor throws
        // IllegalStateException.
        if(!this.mainReady && this.mainCharacteristic!=null) {
            this.gatt.setCharacteristicNotification(this.mainCharacteristic, true);
                        
            BluetoothGattDescriptor valueDescriptor = this.mainCharacteristic.getDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID);
            if(valueDescriptor==null)
                throw new IllegalStateException("valueDescriptor null");
            
            valueDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            this.gatt.writeDescriptor(valueDescriptor);
        }
    }
	
    private void enableStateNotifications() {
        if(!this.stateReady && this.stateCharacteristic!=null) {
            this.gatt.setCharacteristicNotification(this.stateCharacteristic, true);
            
            BluetoothGattDescriptor valueDescriptor = this.stateCharacteristic.getDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID);
            if(valueDescriptor==null)
                throw new IllegalStateException("valueDescriptor null");
            
            valueDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            this.gatt.writeDescriptor(valueDescriptor);
        }
    }

    private void enableBatteryNotifications() {
        if(!this.batteryReady && this.batteryCharacteristic!=null) {
            this.gatt.setCharacteristicNotification(this.batteryCharacteristic, true);

            BluetoothGattDescriptor valueDescriptor = this.batteryCharacteristic.getDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID);
            if(valueDescriptor==null)
                throw new IllegalStateException("valueDescriptor null");
            
            valueDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            this.gatt.writeDescriptor(valueDescriptor);
        }
    }

    private void checkAllNotificationsEnabled() {
        // servicesReady is set only here, which is what unlocks the read and write methods above.
        if(this.mainReady && this.stateReady && this.batteryReady) {
            this.servicesReady = true;

            if(this.deviceListener!=null)
            	this.deviceListener.onGattDeviceReady(this);
        }
    }

    @Override
    public void onServicesReady() {
    	super.onServicesReady();
    	
        // Discovery runs in a fixed order: main, state, stats (masters only), then battery. Any
        // missing service or characteristic throws IllegalStateException before the notification
        // chain starts, and the listener events for each service fire only after its lookups
        // succeed.
        if(this.serviceListener!=null)
            this.serviceListener.onDiscoveryStarted(this);

        // ---- main service ----
        
        BluetoothGattService service = this.gatt.getService(BleUuids.DEVICE_SERVICE_UUID);
        if(service ==null)
            throw new IllegalStateException("main service could not be found");

        this.mainCharacteristic = service.getCharacteristic(BleUuids.DATA_CHARACTERISTIC_UUID);
        this.appDataCharacteristic = service.getCharacteristic(BleUuids.CONFIG_CHARACTERISTIC_UUID);
        
        if(this.mainCharacteristic == null || this.appDataCharacteristic == null) {
            throw new IllegalStateException("main service could not be discovered");
        }
        
        if(this.serviceListener!=null) {
            this.serviceListener.onMainServiceFound(this);
            this.serviceListener.onMainCharacteristicsFound(this);
            this.serviceListener.onMainServiceReady(this);
        }

        // ---- state service ----

        service = this.gatt.getService(BleUuids.STATUS_CHARACTERISTIC_UUID);
        if(service == null)
            throw new IllegalStateException("state service could not be found");

        this.stateCharacteristic = service.getCharacteristic(BleUuids.COMMAND_CHARACTERISTIC_UUID);

        if(this.stateCharacteristic == null)
            throw new IllegalStateException("state service could not be discovered");

        if(this.serviceListener!=null) {
            this.serviceListener.onStateServiceFound(this);
            this.serviceListener.onStateServiceReady(this);
        }

        // ---- stats service & battery service ----

        if(this.isMaster()) {
            service = this.gatt.getService(BleUuids.EVENT_CHARACTERISTIC_UUID);
            if(service == null)
                throw new IllegalStateException("stats service could not be found");

            this.statsCharacteristic = service.getCharacteristic(BleUuids.FIRMWARE_CHARACTERISTIC_UUID);

            if(this.statsCharacteristic == null)
                throw new IllegalStateException("stats service could not be discovered");

            if(this.serviceListener!=null) {
                this.serviceListener.onStatsServiceFound(this);
                this.serviceListener.onStatsServiceReady(this);
            }
        }

        service = this.gatt.getService(BleUuids.BATTERY_SERVICE_UUID);
        if(service == null)
            throw new IllegalStateException("battery service could not be found");

        this.batteryCharacteristic = service.getCharacteristic(BleUuids.BATTERY_LEVEL_CHARACTERISTIC_UUID);

        if(this.batteryCharacteristic == null)
            throw new IllegalStateException("battery service could not be discovered");

        if(this.serviceListener!=null) {
            this.serviceListener.onBatteryServiceFound(this);
            this.serviceListener.onBatteryServiceReady(this);
        }

        // ---- notifications enabling ----
        
        this.enableMainNotifications();
    }

    /////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////
    ///////////////////////////SETTERS///////////////////////////
    /////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////

	public void setDeviceListener(GattDeviceListener listener) {
		// The listener may be null, because every callback site checks for null before calling it.
		this.deviceListener = listener;
	}
	
}
