/*
 * Exposes a MIDI device whose output ports carry bytes handed to it by other components through a
 * Messenger. A bind for which the MIDI framework returns no binder gets the messenger's binder
 * instead, and each what-1 message then has its first arg1 bytes written to every output port
 * receiver. The receivers are fetched again on each device status change, so dispatch always uses
 * the array from the most recent change.
 */
package com.belberio.android.sdk.f.a.a.c.midi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.midi.MidiDeviceService;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiReceiver;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.IOException;

/**
 * A MIDI device service that sends the bytes it receives through its messenger to its output ports.
 */
@TargetApi(Build.VERSION_CODES.M)
public class MidiService extends MidiDeviceService {
    private MidiReceiver[] receivers;
    /**
     * Handler() with no looper uses the looper of the thread creating the service, its main
     * thread, so incoming messages are handled there.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onDeviceStatusChanged(MidiDeviceStatus status) {
        super.onDeviceStatusChanged(status);
        this.receivers = getOutputPortReceivers();
    }

    private void dispatch(byte[] input, int length) {
        for (int i = 0; i < this.receivers.length; i++) {
                try {
                    // The timestamp is taken once per receiver, and a failure on one port is
                    // logged without stopping delivery to the rest.
                    this.receivers[i].send(input, 0x00, length, System.nanoTime());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("MixFaderService", "midiReceivers[" + i + "].send failure " + e.getMessage());
                }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        final IBinder binder = super.onBind(intent);
        return (binder == null) ? this.messenger.getBinder() : binder;
    }

    @Override
    public MidiReceiver[] onGetInputPortReceivers() {
        // An empty array gives the device no input ports, so MIDI apps cannot send data into it.
        return new MidiReceiver[0];
    }

    /**
     * Handles the messages sent to the {@link MidiService} messenger.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dispatch((byte[]) msg.obj, msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }


}
