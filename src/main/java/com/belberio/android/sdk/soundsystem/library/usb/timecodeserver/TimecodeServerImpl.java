package com.belberio.android.sdk.soundsystem.library.usb.timecodeserver;

import android.hardware.usb.UsbDevice;

import com.belberio.android.sdk.soundsystem.library.usb.utils.UsbDevicesUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SSDeviceFeature;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class is implementation of {@link com.belberio.android.sdk.soundsystem.library.usb.timecodeserver.TimecodeServer}.
 */
public class TimecodeServerImpl implements TimecodeServer {

    /*
     ******************************************************************************
     * INNER CLASSES
     *****************************************************************************/

    /**
     * Type of timecode vinyl, one of the TIMECODE_VINYL_TYPE_* constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimecodeVinylType{}

    /**
     * Builder to help creation of {@link com.belberio.android.sdk.soundsystem.library.usb.timecodeserver.TimecodeServer}.
     */
    public static class Builder {

        /**
         * The defaults are only deck 0 and the device's frames per buffer. These fields are copied
         * into each server on build, so later builder changes do not affect servers already built.
         */
        private int mTargetDeck;
        private int mFramesPerBuffer;

        public Builder() {
            mTargetDeck = DEFAULT_TARGET_DECK;
            mFramesPerBuffer = DEFAULT_FRAMES_PER_BUFFER;
        }

        /**
         * Set the deck controlled by the server
         * @param targetDeck Deck controlled, 0 or 1
         * @return Instance of builder.
         */
        public Builder targetDeck(int targetDeck) {
            // Only two decks are accepted, 0 and 1. Any other value throws, and the builder keeps
            // its previous value.
            if(targetDeck < 0 || targetDeck > 1) {
                throw new IllegalArgumentException("Target deck must be 0 or 1 !");
            }
            mTargetDeck = targetDeck;
            return this;
        }

        /**
         * Set the number of frames per buffer.
         * @param framesPerBuffer Number of frame per buffer.
         * @return Instance of builder.
         */
        public Builder framesPerBuffer(int framesPerBuffer) {
            // Zero is accepted, because only negative values are rejected.
            if(framesPerBuffer < 0) {
                throw new IllegalArgumentException("Frames per buffer must be positive...");
            }
            mFramesPerBuffer = framesPerBuffer;
            return this;
        }

        /**
         * Reset builder to default parameters
         * @return Instance of builder.
         */
        public Builder reset() {
            // This matters because BUILDER is a single shared static instance. Settings left by an
            // earlier caller would otherwise carry into the next build.
            mTargetDeck = DEFAULT_TARGET_DECK;
            mFramesPerBuffer = DEFAULT_FRAMES_PER_BUFFER;
            return this;
        }

        /**
         * Build {@link TimecodeServerImpl}.
         * @param usbDevice Usb device used to retrieve timecode.
         * @param timecodeVinylType Vinyl type, {@link TimecodeServerImpl#TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_A}...
         * @return {@link TimecodeServerImpl} builded.
         */
        public TimecodeServerImpl build(UsbDevice usbDevice, int timecodeVinylType) {
            // The vinyl type is passed through without checking it against the
            // TIMECODE_VINYL_TYPE_* constants.
            if(usbDevice == null) {
                throw new NullPointerException("You can't build a server with a null device...");
            }

            // Constructing the server initializes the native timecoder at once. Check
            // isInitialized() before calling start().
            return new TimecodeServerImpl(usbDevice, timecodeVinylType, mTargetDeck, mFramesPerBuffer);
        }
    }

    /*
     ******************************************************************************
     * CONST
     *****************************************************************************/

    // MARK: Default values

    private static final int DEFAULT_TARGET_DECK = 0;
    /**
     * This is read from SSDeviceFeature when the class is first loaded, so it reflects the device
     * state at that moment.
     */
    private static final int DEFAULT_FRAMES_PER_BUFFER = SSDeviceFeature.getInstance().getFramesPerBuffer();

    // MARK: Constant values

    public static final int TIMECODE_VINYL_TYPE_UNSET = 0;
    public static final int TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_A = 1;
    public static final int TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_B = 2;
    public static final int TIMECODE_VINYL_TYPE_SERATO_CD1 = 3;
    public static final int TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_A = 4;
    public static final int TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_B = 5;
    public static final int TIMECODE_VINYL_TYPE_REAL_VINYL = 6;

    // Declared after DEFAULT_FRAMES_PER_BUFFER so that the shared builder gets the default value
    public static final Builder BUILDER = new Builder();

    /*
     ******************************************************************************
     * ATTRIBUTES
     *****************************************************************************/

    // MARK: Core attributes

    private NativeTimecoderImpl mNativeTimecoder;
    private boolean isInitialized;

    // MARK: Input attributes

    private final UsbDevice mUsbDevice;
    private final int mTimecodeVinylType;

    // MARK: Output attributes

    private final int mTargetDeck;
    private final int mFramesPerBuffer;

    /*
     ******************************************************************************
     * GETTER / SETTER
     *****************************************************************************/

    @Override
    public int getTimecodeVinylType() {
        return mTimecodeVinylType;
    }

    @Override
    public String getTimecodeVinylType(@TimecodeVinylType int timecodeVinylType) {
        // This formats the given value, not this server's own type. It does not depend on instance
        // state.
        return UsbDevicesUtils.formatTimecodeVinylType(timecodeVinylType);
    }

    @Override
    public int getTargetDeck() {
        return mTargetDeck;
    }

    /**
     * Get frames per buffer
     * @return Frames per buffer
     */
    public int getFramesPerBuffer() {
        return mFramesPerBuffer;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    /*
     ******************************************************************************
     * CONSTRUCTOR
     *****************************************************************************/

    /**
     * Constructor to create a TimecodeServerImpl.
     * @param usbDevice Usb device used to retrieve timecode.
     * @param timecodeVinylType Vinyl type, {@link #TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_A}...
     * @param framesPerBuffer Number of frames per buffer
     * @param targetDeck Deck where timecode will be injected.
     */
    private TimecodeServerImpl(UsbDevice usbDevice, @TimecodeVinylType int timecodeVinylType,
                               int targetDeck, int framesPerBuffer) {
        // Set values
        mUsbDevice = usbDevice;
        mTimecodeVinylType = timecodeVinylType;
        mTargetDeck = targetDeck;
        mFramesPerBuffer = framesPerBuffer;

        // Initialize server
        mNativeTimecoder = new NativeTimecoderImpl();
        // A failed native initialization does not throw. The server object still exists with
        // isInitialized false, and start and stop are not guarded by this flag.
        isInitialized = mNativeTimecoder.initialize(mUsbDevice, framesPerBuffer);
    }

    /*
     ******************************************************************************
     * INTERFACE DELEGATE METHOD
     *****************************************************************************/

    // MARK: From interface TimecodeServer

    @Override
    public boolean start() {
        return mNativeTimecoder.startServer();
    }

    @Override
    public boolean stop() {
        return mNativeTimecoder.stopServer();
    }

}
