/*
 * Calibrates the green channel of incoming frames by recording their lowest and highest readings.
 * A kind-10 message enables or disables the feature, start arms a run, onFrame collects readings
 * until both ends have held long enough, and finish writes the measured range to the device and
 * broadcasts it as a CalibrationMessage. Kind-14 messages with value 2 load stored thresholds and
 * offsets, and kind-0 messages with value 2 or 4 send the initial command or cancel. Progress
 * reaches the listener as step numbers 1, 2, 3, 5 and 6.
 */
package com.belberio.android.sdk.ble.device.core.message.calibration;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.FrameListener;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderRawMessage;
import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.util.ByteUtils;

public class CalibrationHandler extends MessageHandler implements FrameListener {

	private CalibrationListener listener = null;
	
	/**
	 * Defaults used until a settings message or a finished run replaces them.
	 */
	private boolean calibrating = false;
	private int lowThreshold = 0x07;
	private int highThreshold = 0xF9;
	private int xOffset = 0x01;
	private int yOffset = 0x01;
	/**
	 * Set only by kind-10 messages; while it is false, start does nothing.
	 */
	private boolean enabled = false;
	
	private boolean lowReached = false;
	private boolean highReached = false;
	
	private int lowValue = 0;
	private int highValue = 0;
	
	private int lowCount = 0;
	private int highCount = 0;
	
	/**
	 * Makes sure the initial empty command is written only once per connection, until cancel or
	 * finish clears it.
	 */
	private boolean commandSent = false;
	
	public CalibrationHandler(BusController bus) {
		super(bus);
	}

	/**
	 * Step 1 is reported before the reset. lowValue starts at 255 and highValue at 0, so the first
	 * reading in range is accepted at each end.
	 */
	public void start() {
		if (this.calibrating || !enabled) {
			return;
		}
		
		if(listener != null){
			listener.onCalibrationStep(1);
		}
		lowReached = false;
		highReached = false;
		
		highValue = 0;
		highCount = 0;
		
		lowValue = 255;
		lowCount = 0;
		
		this.calibrating = true;
	}
	
	/**
	 * Reports step 5 and clears commandSent, so the next kind-0 value 2 message writes the initial
	 * command again.
	 */
	public void cancel() {
		if (!calibrating) {
			return;
		}
		
		this.calibrating = false;
		this.commandSent = false;

		if(listener != null){
			listener.onCalibrationStep(5);
		}
	}
	
	/**
	 * The command is written before the thresholds are updated, and it carries the measured values
	 * directly. sendSettings then broadcasts the same values through the message queue.
	 */
	public void finish() {
		if (!calibrating) {
			return;
		}

		sendCommand(lowValue, highValue, xOffset, yOffset);
		
		if(listener != null){
			listener.onCalibrationStep(6);
		}

		this.highThreshold = highValue;
		this.lowThreshold = lowValue;
		sendSettings();

		this.calibrating = false;
		this.commandSent = false;
	}
	
	
	/**
	 * Writes the nine-byte settings layout to the device as a type-15 AdStructure.
	 */
	private void sendCommand(int lowValue, int highValue, int xOffset, int yOffset) {
		byte[] data = settingsData(lowValue, highValue, xOffset, yOffset);
		AdStructure packet = new AdStructure((byte) 15, (byte)data.length, data);
		bus.writeAppData(packet);
	}
	
	/**
	 * The settings layout the handlers read: 2, then low, high, x and y as little-endian shorts.
	 */
	private static byte[] settingsData(int low, int high, int x, int y) {
		// Example: low 7, high 249, x 1, y 1 give {2, 7, 0, -7, 0, 1, 0, 1, 0}, because 249 is
		// 0xF9, which becomes -7 as a signed byte.
		return new byte[] { 2, (byte) low, (byte) (low >> 8), (byte) high, (byte) (high >> 8),
				(byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8) };
	}

	/**
	 * Produces a kind-14 message with value 2 and the nine-byte layout, the same shape handle
	 * parses.
	 */
	private void sendSettings() {
		byte[] data = settingsData(lowThreshold, highThreshold, xOffset, yOffset);
		CalibrationMessage message = new CalibrationMessage(0);
		message.setData(data);
		message.setValue(2);
		bus.getMessageQueue().dispatchToMessages(message);
	}
	
	/**
	 * Writes an empty type-15 packet at most once until commandSent is cleared.
	 */
	void sendInitialCommand() {
		if (!commandSent) {
			byte[] data = new byte[] {};
			AdStructure packet = new AdStructure((byte) 15, (byte)data.length, data);
			bus.writeAppData(packet);
			this.commandSent = true;
		}
	}
	
	/**
	 * Only the upper bound of 63 is checked here. The command is written with the new x and y
	 * before the fields change, and the broadcast that follows uses the updated fields.
	 */
	public boolean setOffsets(int x, int y) {
		if (x > 63 || y > 63) {
			return false;
		}
		
		sendCommand(lowThreshold, highThreshold, x, y);
		this.xOffset = x;
		this.yOffset = y;

		sendSettings();
		
		return true;
	}


	
	@Override
	public void handle(DeviceMessage message) {
		// Data shorter than nine bytes is ignored, and the four values come from bytes 1 to 8 of
		// the layout built by settingsData.
		if (message.getKind() == 14) {
			if (message.getValue() == 2) {
				byte[] data = message.getData();
				if (data == null || data.length < 9) {
					return;
				}
				lowThreshold = ByteUtils.unsignedShort(data[1], data[2]);
				highThreshold = ByteUtils.unsignedShort(data[3], data[4]);
				xOffset = ByteUtils.unsignedShort(data[5], data[6]);
				yOffset = ByteUtils.unsignedShort(data[7], data[8]);
				
				// Out-of-range values fall back: low 20 becomes 0, high 150 becomes 255, and an
				// offset of 0 or 64 becomes 1.
				if (lowThreshold > 15)
					lowThreshold = 0;
				if (highThreshold < 200)
					highThreshold = 255;
				
				if (xOffset > 63 || xOffset <= 0)
					xOffset = 1;
				if (yOffset > 63 || yOffset <= 0)
					yOffset = 1;
			} 
		}
		else if (message.getKind() == 0) {
			// Value 2 writes the initial command; value 4 cancels a run that is in progress.
			if (message.getValue() == 2) {
				sendInitialCommand();
			}
			if (message.getValue() == 4) {
				cancel();
			}
		}
		else if (message.getKind() == 10) {
			this.enabled = message.getValue() == 1;
		}
	}
	
	@Override
	public void onFrame(CrossfaderRawMessage c) {
		if (c.getKind() == 2 && calibrating && c.getType() == 0) {
			int value = c.getRgb()[1];
			if (!lowReached && lowValue >= value && value <= (lowThreshold + 10)
					) {
				lowValue = value;
				lowCount++;

				// The counter grows only on qualifying frames and is never reset during a run, so
				// the 51st qualifying frame reaches that end, even if those frames are not
				// consecutive.
				if (lowCount > 50) {
					lowReached = true;
					
					if(listener != null){
						listener.onCalibrationStep(2);
					}
				}
			}
			
			if (!highReached && highValue <= value && value >= (highThreshold - 10)) {
				highValue = value;
				highCount++;

				if (highCount > 50) {
					highReached = true;
	
					if(listener != null){
						listener.onCalibrationStep(3);
					}
				}
			}
			
			// The run finishes as soon as both ends are reached, which also sets calibrating to
			// false so later frames are ignored.
			if (lowReached && highReached) {
				finish();
			}
		}
	}
	
	
	public boolean isCalibrating() {
		return calibrating;
	}

	public int getXOffset() {
		return xOffset;
	}
	
	public void setListener(CalibrationListener listener) {
		this.listener = listener;
	}
}
