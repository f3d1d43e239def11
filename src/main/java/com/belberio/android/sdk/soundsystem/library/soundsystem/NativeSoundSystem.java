package com.belberio.android.sdk.soundsystem.library.soundsystem;

import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemInitializer;

import lombok.SneakyThrows;

/**
 * Holds the JNI declarations for the sound system engine; the native methods can only be called
 * after loadLibraries has loaded the libraries that implement them.
 */
class NativeSoundSystem
{
    // **********************************
    //
    //      METHODS
    //
    // **********************************

    /**
     * Load native libraries.
     */
    @SneakyThrows
    public void loadLibraries()
    {
        // The load order matters: each library must come after the ones it links against, with the
        // codec libraries first and "soundsystem" and "spectrum" last.
        try
        {
            System.loadLibrary("avutil");
            System.loadLibrary("swresample");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("usb");
            System.loadLibrary("lame");
            System.loadLibrary("soundsystem");
            System.loadLibrary("spectrum");
        } catch (UnsatisfiedLinkError e)
        {
            // Only three known linker messages are mapped to a checked SSInitializationException
            // with an id; @SneakyThrows lets it escape without a throws clause.
            if (e.getMessage().contains(SSInitializationException.LOAD_ERROR_AVCODEC_SEND_PACKED))
            {
                // A message containing the missing avcodec_send_packet symbol is reported with id
                // 0.
                throw new SSInitializationException(e.getMessage(), SSInitializationException.LOAD_ERROR_AVCODEC_SEND_PACKED_ID);
            } else if (e.getMessage().contains(SSInitializationException.LOAD_ERROR_HAS_TEXT_RELOCATIONS))
            {
                // A message about text relocations is reported with id 1.
                throw new SSInitializationException(e.getMessage(), SSInitializationException.LOAD_ERROR_HAS_TEXT_RELOCATIONS_ID);
            } else if (e.getMessage().contains(SSInitializationException.LOAD_ERROR_EMPTY_MISSING_DT_HASH))
            {
                // A message about an empty or missing DT_HASH is reported with id 2.
                throw new SSInitializationException(e.getMessage(), SSInitializationException.LOAD_ERROR_EMPTY_MISSING_DT_HASH_ID);
            } else
            {
                // unknown error
                throw e;
            }
        }


    }

    /**
     * Initialize the SoundSystem.
     * @param configurator configurator to initialize the SoundSystem
     * @param sampleRate sample rate of the mobile
     * @param framePerBuffer frame per buffer of the mobile
     */
    protected native void native_init_soundsystem(SoundSystemInitializer configurator, int sampleRate, int framePerBuffer);

    /**
     * Stop the SoundSystem.
     */
    protected native void native_stop_soundsystem();

    /**
     * Resume the SoundSystem.
     */
    protected native void native_resume_soundsystem();

    /**
     * Pause the SoundSystem.
     */
    protected native void native_pause_soundsystem();

    /**
     * @return true if soundsystem is started else false.
     */
    protected static native boolean native_is_soundsystem_started();
}
