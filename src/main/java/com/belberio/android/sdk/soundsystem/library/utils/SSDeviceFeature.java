package com.belberio.android.sdk.soundsystem.library.utils;

/**
 * Audio features of the device the engine runs with: output frame rate and buffer size.
 */
public class SSDeviceFeature {

    private static final int DEFAULT_FRAME_RATE = 44100;
    private static final int DEFAULT_FRAMES_PER_BUFFER = 512;

    private static SSDeviceFeature sInstance;

    private final int mFrameRate;
    private final int mFramesPerBuffer;

    public static SSDeviceFeature getInstance() {
        if (sInstance == null) {
            sInstance = new SSDeviceFeature(DEFAULT_FRAME_RATE, DEFAULT_FRAMES_PER_BUFFER);
        }
        return sInstance;
    }

    private SSDeviceFeature(int frameRate, int framesPerBuffer) {
        mFrameRate = frameRate;
        mFramesPerBuffer = framesPerBuffer;
    }

    /**
     * @return the output sample rate in Hz
     */
    public int getFrameRate() {
        return mFrameRate;
    }

    public int getFramesPerBuffer() {
        return mFramesPerBuffer;
    }
}
