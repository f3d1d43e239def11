/*
 * Holds one type-length-data record, decides at construction whether it is usable, and serializes
 * it back to bytes as type, length, then data. The parser builds these records from incoming
 * bytes, and GattDevice writes them to the app-data characteristic.
 */
package com.belberio.android.sdk.ble.device.gatt;

import com.belberio.android.sdk.ble.util.ByteUtils;

import java.nio.ByteBuffer;

public class AdStructure {
	private byte type;
	private byte length;
	private byte[] data;
	private boolean valid;
	private byte firstValue;
	
	public AdStructure(byte type, byte length, byte[] data) {
		this.type = type;
		this.length = length;
		this.data = data;
		this.valid = validate();
		
		// When length is zero, firstValue keeps its default of 0 and getValue returns 0. A
		// positive length requires data to hold at least one byte.
		if(length > 0)
			this.firstValue = this.data[0];
	}

	private boolean validate(){
		if((this.type & 0xff) > 255)
			return false;
		// The & 0xff reads the byte as unsigned, so a length byte of 0x90 (-112 signed) counts as
		// 144 and fails this check. A null data array also fails.
		if((this.length & 0xff) > 17)
			return false;
		if(this.data == null)
			return false;
		
		return true;
	}

	public boolean isValid() {
		return valid;
	}
	
	public byte getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public byte getValue(){
		return this.firstValue;
	}
	
	public byte[] toBytes(){
		ByteBuffer byteBuffer = ByteBuffer.allocate(8 + this.data.length);
		byteBuffer.put(this.type);
		byteBuffer.put(this.length);
		byteBuffer.put(this.data);
		return byteBuffer.array();
	}

	@Override
	public String toString() {
		return ByteUtils.toText(this.toBytes());
	}
	
}
