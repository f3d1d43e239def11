/*
 * Turns kind-3 device messages into MIDI values: the message scale times 128, cut to an int, is
 * handed to MidiSender. A MidiManager device callback, registered at construction on the main
 * looper, watches device status and binds the sender when output port 0 has been opened while the
 * unit is enabled. Construction fails outright on devices without the MIDI system feature.
 */
package com.belberio.android.sdk.f.a.a.c.midi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;

/**
 * Forwards expression values to the MIDI service.
 */
@TargetApi(Build.VERSION_CODES.M)
public class MidiUnit extends MessageHandler {
    private MidiListener listener;
    private final Context context;

    private MidiSender sender;
    private boolean enabled;

    private MidiManager.DeviceCallback callback = new MidiManager.DeviceCallback() {
        @Override
        public void onDeviceAdded(MidiDeviceInfo info) {
            super.onDeviceAdded(info);
        }

        @Override
        public void onDeviceRemoved(MidiDeviceInfo info) {
            super.onDeviceRemoved(info);
        }

        @Override
        public void onDeviceStatusChanged(MidiDeviceStatus status) {
            super.onDeviceStatusChanged(status);

            // Port 0 is the only output port checked; a count above zero means some client has
            // that port open.
            final int count = status.getOutputPortOpenCount(0x00);
            if (enabled && count > 0 && !sender.isBound()) {
                sender.bind();
            }
        }
    };

    public MidiUnit(BusController bus, Context context) {
        super(bus);

        this.listener = null;
        this.sender = null;

        // The application context outlives any Activity passed in, and it is also the context used
        // to look up the MIDI system service.
        this.context = context.getApplicationContext();
        this.enabled = false;

        // Check if we can use midi.
        final PackageManager manager = context.getPackageManager();
        if (manager.hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            final MidiManager midiManager = (MidiManager) this.context.getSystemService(android.content.Context.MIDI_SERVICE);
            midiManager.registerDeviceCallback(this.callback, new Handler(Looper.getMainLooper()));
        } else {
            Log.e("MidiUnit", "initMidiWithContext: no midi feature available");
            // Callers must check for FEATURE_MIDI or catch this exception, since no unit is
            // returned when it is thrown.
            throw new IllegalStateException("Can't use Midi if feature is not supported...");
        }
    }

    @Override
    public void handle(DeviceMessage message) {
        if (message.getKind() == 3 && this.sender != null) {
            final float scale = message.getScale();
            // The cast truncates toward zero: a scale of 0.5 gives 64 and a scale of 0.3 gives 38.
            this.sender.sendValue((int) (128 * scale));
        }
    }

    public void setListener(MidiListener listener) {
        this.listener = listener;
    }
}
