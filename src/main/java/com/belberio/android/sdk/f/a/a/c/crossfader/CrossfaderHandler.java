/*
 * Turns raw fader frames into a position between 0 and 1. onFrame() takes the position from the
 * raw frame, plus a level on a BUS whose getTimeout() is at least 11. updateFader() filters and
 * maps that position with the calibration read from kind-14 messages, and dispatches the result
 * through the message queue as a kind-3 message. handle() then receives that message and passes
 * its scale to the listener. The same getTimeout() threshold selects which backlight command
 * setBacklight() writes.
 */
package com.belberio.android.sdk.f.a.a.c.crossfader;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.FrameListener;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.ble.device.gatt.AdStructure;
import com.belberio.android.sdk.ble.util.BleUuids;
import com.belberio.android.sdk.ble.util.ByteUtils;

/**
 * Module to handle crossfader events.
 * Applies smoothing during fader moves
 */
public class CrossfaderHandler extends MessageHandler implements FrameListener {

    /**
     * Reference point for the jitter and level filters; both it and lastLevel are updated only by
     * frames of type 0.
     */
    private int lastPosition;
    private int lastLevel;
    private CrossfaderListener listener;
    /**
     * Calibration used by mapPosition. The defaults 7 and 249 with offsets of 1 give an active
     * range of 8 to 248; kind-14 messages with value 2 replace them.
     */
    private int minPosition;
    private int maxPosition;
    private int startOffset;
    private int endOffset;
    private float lastValue;
    private boolean notificationOn;
    private boolean inverted;
    /**
     * Stays 0 in this class; only mode 1 suppresses repeated scales in handle().
     */
    private int mode;

    /**
     * The fader filter. It smooths the output and discards unwanted position updates.
     */
    public CrossfaderHandler(BusController bus) {
        super(bus);
        listener = null;
        lastPosition = 0;
        minPosition = 7;
        maxPosition = 249;
        startOffset = 1;
        endOffset = 1;
        notificationOn = false;
        inverted = false;
        mode = 0;
        lastValue = 0f;
        lastLevel = 0;
    }

    /**
     * Computed in int arithmetic, so the division truncates before the result is widened to float.
     * With the defaults, x = 128 gives (120 * 255) / 240 = 127; callers clamp the result to
     * 0..255.
     */
    private static float mapPosition(int x, int in_min, int in_max, int out_min, int out_max) {
        return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
    }

    public void setBacklight(boolean on){
        AdStructure pkt;
        // A BUS whose getTimeout() is at least 11 takes AD type 7 with the CMD_B pair, and an
        // older one takes AD type 3 with the CMD_E pair. In both cases the length byte matches the
        // array sent.
        if(bus.getTimeout() >= 11)
        {
            byte[] data_on = BleUuids.CMD_B_311;
            byte[] data_off = BleUuids.CMD_B_310;

            pkt = new AdStructure((byte) 7,
                    (byte) (on ? data_on.length : data_off.length),
                    on ? data_on : data_off);
        }
        else
        {
            byte[] data_on = BleUuids.CMD_E_1;
            byte[] data_off = BleUuids.CMD_E_0;

            pkt = new AdStructure((byte) 3,
                    (byte) (on ? data_on.length : data_off.length),
                    on ? data_on : data_off);
        }
        bus.writeAppData(pkt);
    }

    ///////////////////
    // Message handling
    ///////////////////

    @Override
    public void handle(DeviceMessage message) {
        if (message.getKind() == 2) {
            // Raw frames are routed to onFrame() instead, so one that reaches handle() is treated
            // as an error.
            throw new IllegalStateException("A FADER_RAW_ID-type message should never be fired by the BUS...");
        } else if (message.getKind() == 3) {
            float scale = message.getScale();

            // With mode 0 every kind-3 scale reaches the listener; under mode 1, a scale equal to
            // the last one is dropped.
            if (mode != 1 || lastValue != scale) {
                lastValue = scale;
                if (listener != null)
                    listener.onPositionChanged(scale);
            }
        } else if (message.getKind() == 10) {
            // Any value other than 1 switches notifications off.
            notificationOn = message.getValue() == 1;
        }
        else if (message.getKind() == 14) {

            // Calibration offsets
            if(message.getValue() == 2) {
                byte[] data = message.getData();
                // Bytes 1 to 8 hold four 16-bit values and byte 0 is not read, so data needs at
                // least 9 bytes.
                minPosition = ByteUtils.unsignedShort(data[1], data[2]);
                maxPosition = ByteUtils.unsignedShort(data[3], data[4]);
                startOffset = ByteUtils.unsignedShort(data[5], data[6]);
                endOffset = ByteUtils.unsignedShort(data[7], data[8]);

                // Out-of-range values fall back to defaults: a minimum above 15 becomes 0, a
                // maximum below 200 becomes 255, and a start offset outside 1..63 or an end offset
                // outside 1..62 becomes 1. Example: min 20, max 240 and offsets 0 and 10 end up as
                // 0, 240, 1 and 10.
                if (minPosition > 15)
                    minPosition = 0;
                if (maxPosition < 200)
                    maxPosition = 255;

                if (startOffset > 63 || startOffset <= 0)
                    startOffset = 1;
                if (endOffset < 63 && endOffset > 0) {
                } else
                    endOffset = 1;
            }
        }
    }

    @Override
    public void onFrame(CrossfaderRawMessage message) {
        if (message.getKind() == 2) {
            final CrossfaderRawMessage raw = message;
            // When getTimeout() is at least 11, index 1 holds the position and index 2 the level.
            // Otherwise index 0 holds the position and the level is fixed at 0.
            int[] position = raw.getRgb();
            if (bus.getTimeout() >= 11)
                updateFader(position[1], raw.getType(), position[2]);
            else
                updateFader(position[0], raw.getType(), 0);
        }
    }

    private void updateFader(int position, int type, int level) {
        // A type-0 frame resets the reference, while any other type within 3 of the reference
        // position snaps back to it. Example: with reference 100, position 102 becomes 100, but
        // 105 passes through, and so does any position of 4 or less.
        if(type == 0) {
            lastPosition = position;
            lastLevel = level;
        }
        // The big filter (to get rid of small scratches)
        else if (Math.abs(lastPosition - position) < 4 && position > 4)
            position = lastPosition;

        //Level filer
        if(lastLevel <= level) {
            // A frame is dispatched only when its level is not below the last type-0 level. The
            // mapped value is clamped to 0..255 before it is scaled.
            float scaleFloat = Math.max(0, Math.min(255, mapPosition(position, minPosition + startOffset, maxPosition - endOffset, 0, 255)));

            // Mid-range values are halved and multiplied by 0.007874, and values at either end are
            // multiplied by 0.00392. With the defaults, position 128 maps to 127 and then 0.5,
            // position 248 maps to 255 and then about 0.9996, and position 25 maps to 18 and then
            // about 0.0706.
            if (scaleFloat < 220 && scaleFloat > 20) {
                scaleFloat /= 2;
                scaleFloat *= 0.007874f;
            } else {
                scaleFloat *= 0.00392f;
            }

            // Inversion is applied after scaling, so 0.5 stays 0.5 and about 0.9996 becomes about
            // 0.0004.
            if (inverted) {
                scaleFloat = 1.0f - scaleFloat;
            }

            // The frame type becomes the message value.
            CrossfaderMessage msg = new CrossfaderMessage(type);
            msg.setScale(scaleFloat);

            // The result goes through the message queue to every handler. It returns through
            // handle() as kind 3.
            bus.getMessageQueue().dispatchToMessages(msg);
        }
    }

    ////////////////////////////////////
    // Getters & Setters
    ////////////////////////////////////
    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean newInverted) {
        if (inverted != newInverted) {
            inverted = newInverted;
        }
    }

    ////////////////////////////////////
    // Listener options
    ////////////////////////////////////
    public void setListener(CrossfaderListener listener) {
        this.listener = listener;
    }
}
