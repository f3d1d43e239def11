package com.belberio.android.sdk.ble.scan;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The advertisement of a scanned device, parsed from its raw bytes: a list of AD structures, each
 * a length byte, a type byte and length - 1 data bytes.
 */
public class ScanRecord
{
	private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805F9B34FB";

	private final List<ParcelUuid> serviceUuids;

	private final SparseArray<byte[]> manufacturerSpecificData;

	private final String name;

	private final int manufacturerId;

	private final byte[] payload;

	private ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerSpecificData, String name,
			int manufacturerId, byte[] payload)
	{
		this.serviceUuids = serviceUuids;
		this.manufacturerSpecificData = manufacturerSpecificData;
		this.name = name;
		this.manufacturerId = manufacturerId;
		this.payload = payload;
	}

	/**
	 * Returns null when the bytes are not a well formed advertisement.
	 */
	public static ScanRecord parseFromBytes(byte[] scanRecord)
	{
		if (scanRecord == null)
			return null;

		List<ParcelUuid> uuids = new ArrayList<>();
		SparseArray<byte[]> manufacturerData = new SparseArray<>();
		String localName = null;
		int firstManufacturerId = -1;
		byte[] firstPayload = null;

		int offset = 0;
		try
		{
			while (offset < scanRecord.length)
			{
				int length = scanRecord[offset++] & 0xFF;
				if (length == 0)
					break;
				if (offset + length > scanRecord.length)
					return null;
				int type = scanRecord[offset] & 0xFF;
				int dataOffset = offset + 1;
				int dataLength = length - 1;

				switch (type)
				{
				case 0x02:
				case 0x03:
					parseUuids(scanRecord, dataOffset, dataLength, 2, uuids);
					break;
				case 0x04:
				case 0x05:
					parseUuids(scanRecord, dataOffset, dataLength, 4, uuids);
					break;
				case 0x06:
				case 0x07:
					parseUuids(scanRecord, dataOffset, dataLength, 16, uuids);
					break;
				case 0x08:
				case 0x09:
					localName = new String(scanRecord, dataOffset, dataLength, "UTF-8");
					break;
				case 0xFF:
					// The first two bytes are the manufacturer id, little endian; the rest is its data.
					if (dataLength < 2)
						return null;
					int id = ((scanRecord[dataOffset + 1] & 0xFF) << 8) | (scanRecord[dataOffset] & 0xFF);
					manufacturerData.put(id, Arrays.copyOfRange(scanRecord, dataOffset + 2, dataOffset + dataLength));
					if (firstPayload == null)
					{
						firstManufacturerId = id;
						firstPayload = Arrays.copyOfRange(scanRecord, dataOffset, dataOffset + 2);
					}
					break;
				default:
					break;
				}
				offset += length;
			}
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return null;
		}

		return new ScanRecord(uuids.isEmpty() ? null : uuids, manufacturerData, localName, firstManufacturerId,
				firstPayload);
	}

	private static void parseUuids(byte[] bytes, int offset, int length, int uuidLength, List<ParcelUuid> out)
	{
		for (int i = offset; i + uuidLength <= offset + length; i += uuidLength)
		{
			if (uuidLength == 16)
			{
				long lsb = 0;
				long msb = 0;
				for (int b = 7; b >= 0; b--)
					lsb = (lsb << 8) | (bytes[i + b] & 0xFF);
				for (int b = 15; b >= 8; b--)
					msb = (msb << 8) | (bytes[i + b] & 0xFF);
				out.add(new ParcelUuid(new UUID(msb, lsb)));
			}
			else
			{
				long value = 0;
				for (int b = uuidLength - 1; b >= 0; b--)
					value = (value << 8) | (bytes[i + b] & 0xFF);
				out.add(ParcelUuid.fromString(String.format("%08X", value) + BASE_UUID_SUFFIX));
			}
		}
	}

	public List<ParcelUuid> getServiceUuids()
	{
		return serviceUuids;
	}

	public SparseArray<byte[]> getManufacturerSpecificData()
	{
		return manufacturerSpecificData;
	}

	public byte[] getManufacturerSpecificData(int manufacturerId)
	{
		return manufacturerSpecificData.get(manufacturerId);
	}

	/**
	 * The id of the first manufacturer specific data, or -1 when there is none.
	 */
	public int getManufacturerId()
	{
		return manufacturerId;
	}

	/**
	 * The two raw bytes of the first manufacturer id field, in the order they were advertised.
	 */
	public byte[] getPayload()
	{
		return payload;
	}

	public String getName()
	{
		return name;
	}
}
