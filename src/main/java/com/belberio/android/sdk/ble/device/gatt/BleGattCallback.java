/*
 * Adapts Android GATT callbacks to a BleGattListener. Connection, service discovery, RSSI, read
 * and descriptor-write results become success or error calls. Notifications on the data
 * characteristic are parsed into AdStructures and sent either as short messages or as full
 * messages depending on their type. Values from the command, firmware and battery-level
 * characteristics reach the primary, secondary and tertiary data calls, both from notifications
 * and from reads.
 */
package com.belberio.android.sdk.ble.device.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.belberio.android.sdk.ble.util.BleUuids;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattCallback extends BluetoothGattCallback {

    private static int initialCapacity = 7;

	private BleGattListener listener = null;
	/**
	 * The list is reused for every data notification, so each notification clears it before
	 * parsing.
	 */
	private List<AdStructure> messages = new ArrayList<AdStructure>(initialCapacity);

	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt, int status,
			int newState) {
		
		// A failed status is reported as a disconnect whatever newState is; on success, newState
		// is passed through unchanged.
		if(status != BluetoothGatt.GATT_SUCCESS){
			if(listener != null){
				listener.onDisconnected();
			}
		}
		else{
			if(listener != null){
				listener.onConnected(newState);
			}
		}
	}


	/*
	 * Gatt services callback.
	 */
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status != BluetoothGatt.GATT_SUCCESS){
			if(listener != null){
				listener.onServicesError(status);
			}
		}
		else{
			List<BluetoothGattService> services = gatt.getServices();
			// A null or empty service list is reported as an error, with the success status passed
			// along.
			if (services == null){
				if(listener != null){
					listener.onServicesError(status);
				}
			}
			else if (services.isEmpty()){
				if(listener != null){
					listener.onServicesError(status);
				}
			}
			else if(listener != null){
				listener.onServicesReady();
			}
		}
	}


	@Override
	public void onCharacteristicChanged(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic) {
		UUID uuid = characteristic.getUuid();

		if(uuid.compareTo(BleUuids.DATA_CHARACTERISTIC_UUID) == 0){
			// Clearing first keeps AdStructures from an earlier notification out of this batch.
			messages.clear();
			AdStructureParser.parseAdStructures(messages, characteristic.getValue());
			
			if (messages == null)
				throw new IllegalStateException("app data list can't be null here");

			if(listener != null){
				final int len = messages.size();
				for (int i = 0; i < len; i++) {
					AdStructure data = messages.get(i);
					// Types below 20 go to onShortMessage and all others, including 20, go to
					// onMessage.
					if (data.getType() < 20) {
						listener.onShortMessage(data);
					} else {
						listener.onMessage(data);
					}
				}
			}

		}
		else if(uuid.compareTo(BleUuids.COMMAND_CHARACTERISTIC_UUID) == 0){
			listener.onPrimaryData(characteristic.getValue());
		}else if(uuid.compareTo(BleUuids.FIRMWARE_CHARACTERISTIC_UUID) == 0){
			listener.onSecondaryData(characteristic.getValue());
		}else if(uuid.compareTo(BleUuids.BATTERY_LEVEL_CHARACTERISTIC_UUID) == 0){
			listener.onTertiaryData(characteristic.getValue());
		}
	}
	
	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		
		if (status != BluetoothGatt.GATT_SUCCESS){
			if(listener != null){
				listener.onRssiError(status);
			}
		}
		else{
			if(listener != null){
				listener.onRssiRead(rssi);
			}
		}
	}

	
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		// Only successful writes of the client configuration descriptor are reported, and only for
		// the data, command and battery-level characteristics; writes for the firmware
		// characteristic produce no callback.
		super.onDescriptorWrite(gatt, descriptor, status);
		
		if(listener != null){
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (descriptor.getUuid().compareTo(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID) == 0) {
					if(descriptor.getCharacteristic().getUuid().compareTo(BleUuids.DATA_CHARACTERISTIC_UUID) == 0){
						listener.onMessagesNotifyEnabled();
					}
					else if(descriptor.getCharacteristic().getUuid().compareTo(BleUuids.COMMAND_CHARACTERISTIC_UUID) == 0){
						listener.onPrimaryNotifyEnabled();
					}else if(descriptor.getCharacteristic().getUuid().compareTo(BleUuids.BATTERY_LEVEL_CHARACTERISTIC_UUID) == 0){
						listener.onTertiaryNotifyEnabled();
					}
				}
			}
		}
	}


	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		
		if (status != BluetoothGatt.GATT_SUCCESS){
			if(listener != null){
				listener.onReadError(status);
			}
		}
		else{
			// Reads are matched by the UUID's string form; a read of any other characteristic, the
			// data characteristic included, is ignored.
			if(characteristic.getUuid().toString().equals(BleUuids.COMMAND_CHARACTERISTIC_UUID.toString())){
				listener.onPrimaryData(characteristic.getValue());
			}else if(characteristic.getUuid().toString().equals(BleUuids.FIRMWARE_CHARACTERISTIC_UUID.toString())){
				listener.onSecondaryData(characteristic.getValue());
			}else if(characteristic.getUuid().toString().equals(BleUuids.BATTERY_LEVEL_CHARACTERISTIC_UUID.toString())){
				listener.onTertiaryData(characteristic.getValue());
			}
		}
		
	}
	
	public void setListener(BleGattListener listener){
		this.listener = listener;
	}
}
