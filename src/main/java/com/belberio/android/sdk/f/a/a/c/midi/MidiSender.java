/*
 * Sends single three-byte values to MidiService through a Messenger. bind starts a binding to the
 * service, and sendValue fills a reused buffer with a status byte, the channel and the value, then
 * posts it as a what-1 message.
 */
package com.belberio.android.sdk.f.a.a.c.midi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class MidiSender {
    private Context context;
    private boolean bound;
    private ServiceConnection connection;
    private Messenger messenger;

    private int lastValue;
    private byte[] buffer;
    private int channel;
    private int base;

    public void bind() {
        if (!this.bound) {
            final Intent intent = new Intent(context, MidiService.class);
            // Flags of 0 leave out BIND_AUTO_CREATE, so this binding does not start MidiService
            // itself and only connects once the service is running.
            this.context.bindService(intent, this.connection, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void sendValue(int value) {
        // Sends are dropped when the value repeats the last one, and lastValue starts at 0, so a
        // first value of 0 is not sent.
        if (this.bound && this.messenger != null && this.lastValue != value) {
            final Message message = buildMessage(value);
            try {
                this.messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.lastValue = value;
        }
    }

    private Message buildMessage(int value) {
        // Three-byte MIDI control change message.
        this.buffer[0] = (byte) ((this.base - 1) - 0x50);
        this.buffer[1] = (byte) this.channel;
        this.buffer[2] = (byte) value;
        // what 1: the service sends the first arg1 bytes of the buffer to its output ports.
        return Message.obtain(null, 1, 0x03, 0x00, this.buffer);
    }

    public boolean isBound() {
        return this.bound;
    }
}
