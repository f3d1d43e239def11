package com.belberio.android.sdk.soundsystem.library.usb.timecodeserver;

import android.hardware.usb.UsbDevice;

/**
 * This class is implementation of {@link NativeTimecoder} to interact with native methods.
 */
public class NativeTimecoderImpl implements NativeTimecoder {

    /*
     ******************************************************************************
     * PUBLIC METHOD
     *****************************************************************************/

    @Override
    public boolean initialize(UsbDevice usbDevice, int framesPerBuffer) {
        // Only the vendor and product ids reach native code, not the UsbDevice object itself. A
        // null device throws here.
        return initialize_timecoder(usbDevice.getVendorId(), usbDevice.getProductId(), framesPerBuffer);
    }

    @Override
    public void terminate() {
        // This releases what initialize_timecoder allocated and should be called only once nothing
        // uses the timecoder.
        terminate_timecoder();
    }

    @Override
    public boolean startServer() {
        return start_timecode_server();
    }

    @Override
    public boolean stopServer() {
        return stop_timecode_server();
    }

    /*
     ******************************************************************************
     * NATIVE METHODS
     *****************************************************************************/

    /**
     * Allocate and initialise a Timecoder object
     * @param deviceVendorId Vendor id of the device that want to use the timecoder
     * @param deviceProductId Product id of the device that want to use the timecoder
     * @param framesPerBuffer Frame per buffer set for audio
     * @return True if everything is ok, false otherwise
     */
    private native boolean initialize_timecoder(int deviceVendorId, int deviceProductId, int framesPerBuffer);

    /**
     * When nothing use the timecoder, call {@link #terminate_timecoder}.
     */
    private native void terminate_timecoder();

    /**
     * Start the server to send timecode to embedded audio code engine.
     * @return True if everything is ok, false otherwise
     */
    private native boolean start_timecode_server();

    /**
     * Stop the timecode server.
     * @return True if everything is ok, false otherwise
     */
    private native boolean stop_timecode_server();

}
