/*
 * Converts raw bytes to text, uppercase hex, and little-endian unsigned integers with the low byte
 * first.
 */
package com.belberio.android.sdk.ble.util;

public class ByteUtils
{
	/**
	 * One shared builder for every call; toHex holds its lock so calls on two threads do not mix
	 * output.
	 */
	private static final StringBuilder hexBuilder = new StringBuilder();

	public static String toText(byte[] byteArray)
	{
		return new String(byteArray);
	}

	public static String toHex(byte[] byteArray)
	{
		synchronized (hexBuilder)
		{
			hexBuilder.setLength(0);
			for (int i = 0, s = byteArray.length; i < s; i++)
			{
				byte val = byteArray[i];
				// %02X always gives two digits, and a negative byte such as -1 prints as FF.
				hexBuilder.append(String.format("%02X", val));
			}

			return hexBuilder.toString();
		}
	}

	public static int unsignedByte(byte byte0)
	{
		return byte0 & 0xFF;
	}

	public static int unsignedShort(byte byte0, byte byte1)
	{
		// byte0 is the low byte: (0x34, 0x12) gives 0x1234 = 4660.
		return byte0 & 0xFF | (byte1 & 0xFF) << 8;
	}

	public static int unsignedInt(byte byte0, byte byte1, byte byte2, byte byte3)
	{
		return byte0 & 0xFF | (byte1 & 0xFF) << 8 | (byte2 & 0xFF) << 16 | (byte3 & 0xFF) << 24;
	}

	public static long toLong(byte[] byteArray)
	{
		long result = 0;
		// byteArray[0] is sign-extended into bits 32 and up, and bytes 1 to 4 fill the low 32
		// bits; at least five bytes are needed, and {1, 2, 0, 0, 0} gives 0x100000002.
		result = (long) byteArray[0] << 32 | (unsignedInt(byteArray[1], byteArray[2], byteArray[3], byteArray[4]) & 0xFFFFFFFFL);
		return result;
	}
}
