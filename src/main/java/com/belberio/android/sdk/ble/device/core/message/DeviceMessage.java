/*
 * Base for decoded device messages: applyPacket folds one parsed AdStructure into the mutable
 * value, data and rgb fields, and subclasses only report their kind through getKind. The type
 * given to the constructor never changes and becomes the bus-source label in toString, while scale
 * is only set and read through its accessors.
 */
package com.belberio.android.sdk.ble.device.core.message;

import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.util.ByteUtils;

import java.util.Arrays;

public abstract class DeviceMessage {
	protected int value;
	protected float scale;
	
	protected byte[] data;
	
	protected int[] rgb;
	
	protected int type;
	
	protected DeviceMessage(int type) {
		super();
		this.type = type;
		
		rgb = new int[3];
	}
	
	/**
	 * Invalid packets are dropped without changing anything. A type above 20 only replaces data;
	 * lower types go through the switch, and unlisted types, including 20 itself, leave the
	 * message as it was.
	 */
	public void applyPacket(AdStructure packet) {
		if (!packet.isValid()) {
			return;
		}
		
		if (packet.getType() > 20) {
			data = packet.getData();
		}
		else {
			switch (packet.getType()) {
			case 0:
				value = packet.getValue();
				break;
			case 7:
				value = ByteUtils.unsignedByte(packet.getValue());
				byte[] rgbData = packet.getData();
				// Masking turns signed bytes into 0..255, so data {-1, 0, 16} gives rgb {255, 0,
				// 16}; null or shorter data keeps the previous colour.
				if (rgbData != null && rgbData.length >= 3) {
					rgb[0] = rgbData[0] & 0xff;
					rgb[1] = rgbData[1] & 0xff;
					rgb[2] = rgbData[2] & 0xff;
				}
				break;
			case 14:
				value = packet.getValue();
				break;
			case 15:
				value = ByteUtils.unsignedByte(packet.getValue());
				data = packet.getData();
				break;
			case 13:
				applyReset(packet);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Only reset code 2 has an effect, setting value to zero; every other code is ignored.
	 */
	private void applyReset(AdStructure packet) {
		switch (packet.getValue()) {
		case 2:
			value = 0;
			break;

		default:
			break;
		}
	}

	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public abstract int getKind();

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}
	
	
	
	public int[] getRgb() {
		return rgb;
	}

	@Override
	public String toString() {
		// An unknown type leaves the label empty rather than failing.
		String bus = "";
		
		switch (type) {
		case 0:
			bus = "CONVENIENT";
			break;
		case 1:
			bus = "MASTER";
			break;
		case 2:
			bus = "SLAVE";
			break;
		case 3:
			bus = "DFU_MASTER";
			break;
		case 4:
			bus = "DFU_SLAVE";
			break;
		default:
			break;
		}
		
		return "mInt=" + value + ", mBusSource=" + bus + ", mData=" + Arrays.toString(data);
	}
}
