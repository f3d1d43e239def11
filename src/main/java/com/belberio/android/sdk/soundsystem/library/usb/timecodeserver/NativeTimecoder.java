package com.belberio.android.sdk.soundsystem.library.usb.timecodeserver;

import android.hardware.usb.UsbDevice;

/**
 * The native timecoder reading a USB audio device.
 */
public interface NativeTimecoder {

    boolean initialize(UsbDevice usbDevice, int framesPerBuffer);

    void terminate();

    boolean startServer();

    boolean stopServer();
}
