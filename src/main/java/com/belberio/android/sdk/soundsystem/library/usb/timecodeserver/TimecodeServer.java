package com.belberio.android.sdk.soundsystem.library.usb.timecodeserver;

/**
 * A server that reads timecode from a USB audio device and drives a deck with it.
 */
public interface TimecodeServer {

    int getTimecodeVinylType();

    /**
     * @return the name of the given TIMECODE_VINYL_TYPE_* value
     */
    String getTimecodeVinylType(int timecodeVinylType);

    int getTargetDeck();

    boolean isInitialized();

    boolean start();

    boolean stop();
}
