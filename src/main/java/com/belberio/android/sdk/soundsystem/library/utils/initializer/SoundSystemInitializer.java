/*
 * Pairs a SoundSystemDefaultValues with a SoundSystemReloadResetParam; callers build one
 * themselves or get a default from the native side.
 */
package com.belberio.android.sdk.soundsystem.library.utils.initializer;

public class SoundSystemInitializer
{
    private SoundSystemDefaultValues defaultValues = null;
    private SoundSystemReloadResetParam reloadResetParams = null;

    public SoundSystemInitializer(SoundSystemDefaultValues defaultValues, SoundSystemReloadResetParam reloadResetParams)
    {
        this.defaultValues = defaultValues;
        this.reloadResetParams = reloadResetParams;
    }

    /**
     * Leaves both references null until the setters fill them.
     */
    public SoundSystemInitializer()
    {
    }

    public static SoundSystemInitializer getDefaultSoundSystemInitializer()
    {
        // Delegates entirely to the native static method; this class adds no logic or null
        // handling.
        return native_get_default_sound_system_initializer();
    }

    private native static SoundSystemInitializer native_get_default_sound_system_initializer();

    public SoundSystemDefaultValues getDefaultValues()
    {
        return defaultValues;
    }

    public void setDefaultValues(SoundSystemDefaultValues defaultValues)
    {
        this.defaultValues = defaultValues;
    }

    public SoundSystemReloadResetParam getReloadResetParams()
    {
        return reloadResetParams;
    }

    public void setReloadResetParams(SoundSystemReloadResetParam reloadResetParams)
    {
        this.reloadResetParams = reloadResetParams;
    }
}
