/*
 * Holds the UUIDs and byte arrays shared by the BLE classes. BleScanner accepts an advertisement
 * only when its service list contains DEVICE_SERVICE_UUID or DFU_SERVICE_UUID, so changing either
 * value changes which devices are found. The CMD_ arrays are fixed byte values grouped by letter.
 * Callers must not write into any array here: each is one shared static instance, so a change
 * would reach every user.
 */
package com.belberio.android.sdk.ble.util;

import java.util.UUID;

/**
 * Collection of the identifiers and command bytes used by the
 * Bluetooth Low Energy classes.
 *
 */
public class BleUuids
{
	/* Scan service */
	public static final UUID SCAN_SERVICE_UUID = UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");

	/* Device service and characteristics */
	public static final UUID DEVICE_SERVICE_UUID = UUID.fromString("0100FAB1-0DF1-EE99-4044-CE17A517DADE");

	/**
	 * The six characteristic UUIDs below match the device service UUID in every group but the
	 * first, whose last hex digit runs from 2 to 7 (the service itself ends in 1).
	 */
	public static final UUID DATA_CHARACTERISTIC_UUID = UUID.fromString("0100FAB2-0DF1-EE99-4044-CE17A517DADE");
	public static final UUID CONFIG_CHARACTERISTIC_UUID = UUID.fromString("0100FAB3-0DF1-EE99-4044-CE17A517DADE");
	public static final UUID STATUS_CHARACTERISTIC_UUID = UUID.fromString("0100FAB4-0DF1-EE99-4044-CE17A517DADE");
	public static final UUID COMMAND_CHARACTERISTIC_UUID = UUID.fromString("0100FAB5-0DF1-EE99-4044-CE17A517DADE");
	public static final UUID EVENT_CHARACTERISTIC_UUID = UUID.fromString("0100FAB6-0DF1-EE99-4044-CE17A517DADE");
	public static final UUID FIRMWARE_CHARACTERISTIC_UUID = UUID.fromString("0100FAB7-0DF1-EE99-4044-CE17A517DADE");

	/* Bluetooth Basic Services */
	public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
	/**
	 * The battery service and battery level UUIDs use the standard Bluetooth base UUID and differ
	 * only in their 16-bit value in the first group.
	 */
	public static final UUID BATTERY_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");

	/* Bluetooth Client Configuration Descriptor UUID to set notifications */
	public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

	/* Specific BLE services */
	public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");

	/* Parts and values for commands */
	public final static byte[] HEADER_BYTES = new byte[] { 0x11, 0x08 };

	/**
	 * Equal byte values across groups are still separate arrays (CMD_A_1, CMD_C_1, CMD_D_1,
	 * CMD_E_1 and CMD_F_1 all hold 0x01), so == tells them apart while Arrays.equals does not.
	 */
	public final static byte[] CMD_A_1 = new byte[] { 0x01 };
	public final static byte[] CMD_A_2 = new byte[] { 0x02 };
	public final static byte[] CMD_A_3 = new byte[] { 0x03 };
	public final static byte[] CMD_A_4 = new byte[] { 0x04 };

	/**
	 * Both three-byte arrays differ only in their last byte, and each name spells out all three
	 * bytes.
	 */
	public final static byte[] CMD_B_310 = new byte[] { 0x03, 0x01, 0x00 };
	public final static byte[] CMD_B_311 = new byte[] { 0x03, 0x01, 0x01 };

	/**
	 * Each single-byte name ends in the value it holds; for example, CMD_C_8 is { 0x08 }.
	 */
	public final static byte[] CMD_C_1 = new byte[] { 0x01 };
	public final static byte[] CMD_C_2 = new byte[] { 0x02 };
	public final static byte[] CMD_C_3 = new byte[] { 0x03 };
	public final static byte[] CMD_C_4 = new byte[] { 0x04 };
	public final static byte[] CMD_C_5 = new byte[] { 0x05 };
	public final static byte[] CMD_C_6 = new byte[] { 0x06 };
	public final static byte[] CMD_C_7 = new byte[] { 0x07 };
	public final static byte[] CMD_C_8 = new byte[] { 0x08 };

	/**
	 * Group D declares its zero value last; the name still matches the byte it holds.
	 */
	public final static byte[] CMD_D_1 = new byte[] { 0x01 };
	public final static byte[] CMD_D_2 = new byte[] { 0x02 };
	public final static byte[] CMD_D_0 = new byte[] { 0x00 };

	public final static byte[] CMD_E_1 = new byte[] { 0x01 };
	public final static byte[] CMD_E_0 = new byte[] { 0x00 };

	public final static byte[] CMD_F_1 = new byte[] { 0x01 };
	public final static byte[] CMD_F_2 = new byte[] { 0x02 };
	public final static byte[] CMD_F_3 = new byte[] { 0x03 };
	public final static byte[] CMD_F_4 = new byte[] { 0x04 };
	public final static byte[] CMD_F_5 = new byte[] { 0x05 };
	public final static byte[] CMD_F_6 = new byte[] { 0x06 };
	public final static byte[] CMD_F_7 = new byte[] { 0x07 };

	/**
	 * Group G defines only the values 0, 3, 4 and 6.
	 */
	public final static byte[] CMD_G_0 = new byte[] { 0x00 };
	public final static byte[] CMD_G_3 = new byte[] { 0x03 };
	public final static byte[] CMD_G_4 = new byte[] { 0x04 };
	public final static byte[] CMD_G_6 = new byte[] { 0x06 };
}
