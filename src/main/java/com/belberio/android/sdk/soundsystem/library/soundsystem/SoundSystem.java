package com.belberio.android.sdk.soundsystem.library.soundsystem;

import com.belberio.android.sdk.soundsystem.library.utils.SSDeviceFeature;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemInitializer;

/**
 * Class use to manipulate the soundsystem of the application.
 */
public class SoundSystem extends NativeSoundSystem implements NativeSoundSystemListener
{
    // **********************************
    //
    //      FIELDS
    //
    // **********************************

    private static final String TAG = "SoundSystem";

    /**
     * Singleton
     */
    private static SoundSystem sInstance = null;



    // **********************************
    //
    //      START/STOP METHODS
    //
    // **********************************

    /**
     * Get the SoundSystem instance.
     * @return the single instance of SoundSystem
     */
    public static SoundSystem getInstance()
    {
        // Lazy creation with no locking, so two threads calling this for the first time can each
        // build an instance.
        if (sInstance == null)
        {
            sInstance = new SoundSystem();
        }

        return sInstance;
    }

    /**
     * Private without parameter constructor.
     */
    private SoundSystem()
    {
    }


    /**
     * Initialize the SoundSystem engine.
     *
     * @param configurator configurator to initialize the soundsystem
     */
    public void init(SoundSystemInitializer configurator)
    {
        // Calling init again while the engine is started does nothing, so the configurator of a
        // later call is ignored.
        if (!isSoundSystemStarted())
        {
            // Sample rate and buffer size come from the device features at the moment of this
            // call.
            native_init_soundsystem(configurator, SSDeviceFeature.getInstance().getFrameRate(), SSDeviceFeature.getInstance().getFramesPerBuffer());
        }
    }


    /**
     * Stop the SoundSystem engine.
     */
    public void stop()
    {
        native_stop_soundsystem();
        // Clearing the singleton makes the next getInstance return a new object, so stale
        // references stay detached.
        sInstance = null;
    }



    /**
     * Resume the SoundSystem engine.
     */
    public void resume()
    {
        native_resume_soundsystem();
    }



    /**
     * Pause the SoundSystem engine.
     */
    public void pause()
    {
        native_pause_soundsystem();
    }

    /**
     * @return true is the sound system is started, else false.
     */
    public static boolean isSoundSystemStarted()
    {
        // Static, so it can be asked without creating the singleton.
        return native_is_soundsystem_started();
    }
}
