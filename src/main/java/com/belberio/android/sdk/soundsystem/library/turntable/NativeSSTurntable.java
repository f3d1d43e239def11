package com.belberio.android.sdk.soundsystem.library.turntable;

import android.util.Log;

/**
 * Holds the JNI declarations for the turntable; the private static on* methods are entry points
 * the native code calls back into.
 */
class NativeSSTurntable
{
    // **********************************
    //
    //      FIELDS
    //
    // **********************************

    /**
     * Listener to be notified by NativeSSTurntable.
     */
    private static NativeSSTurntableListener mNativeListener;

    // **********************************
    //
    //      SETTER/GETTER
    //
    // **********************************


    /**
     * Set the listener for the SSTurntable.
     * @param nativeListener
     */
    void setNativeListener(NativeSSTurntableListener nativeListener)
    {
        // The listener is static, so a later call replaces the listener for every instance.
        mNativeListener = nativeListener;
    }



    protected native void native_set_auto_gain_active(boolean activate);
    protected native boolean native_is_auto_gain_active();

    protected native void native_set_brake_in_duration(float duration);
    protected native void native_set_brake_out_duration(float duration);
    protected native void native_set_power_brake_in_duration(float duration);
    protected native void native_set_power_brake_out_duration(float duration);

    protected native void native_set_crossfader(float value);
    protected native void native_set_crossfader_mode(int mode);
    protected native void native_set_crossfader_group_for_deck_id(int deck_id, int group);
    protected native void native_set_crossfader_group_for_sampler_id(int sampler_id, int group);

    protected native float native_get_crossfader();
    protected native int native_get_crossfader_mode();

    protected native void native_set_precueing_rendering_on(boolean activate);
    protected native void native_set_precueing_gain(float gain);
    protected native void native_set_precueing_mix(float mix);
    protected native void native_set_precueing_on_deck_with_deck_id(boolean activate, int deck_id);

    protected native boolean native_is_precueing_rendering_on();
    protected native float native_get_precueing_gain();
    protected native float native_get_precueing_mix();

    protected native void native_set_scratch_crossfader_limit(float limit);
    protected native float native_get_scratch_crossfader_limit();
    protected native void native_set_scratch_smoothness_factor(float factor);
    protected native void native_set_inertia_factor(float factor);
    protected native void native_set_quick_start_factor(float factor);
    protected native void native_set_vinyle_mode(int mode);

    protected native void native_set_precueing_mode(int mode);
    protected native int native_get_precueing_mode();

    protected native void native_set_continuous_synchronisation_active(boolean activate, int master_deck_id, int slave_deck_id, float limit);
    protected native boolean native_is_continuous_synchronisation_possible_on_slave_with_deck_id(int master_deck_id, int slave_deck_id, float limit);

    protected native void native_start_record(String path);
    protected native void native_stop_record();

    protected native boolean native_is_recording();
    protected native double native_get_current_record_duration();


    // **********************************
    //
    //      Calledby NATIVE CODE
    //
    // **********************************

    /**
     * Called by NDK when a cross-fader value changed.
     */
    private static void onCrossFaderValueChanged(float crossFaderValue)
    {
        // Native events that arrive before a listener is set are dropped.
        if (null != mNativeListener)
        {
            mNativeListener.onCrossFaderValueChanged(crossFaderValue);
        }
    }


    /**
     * Called by NDK when a cross-fader mode changed.
     */
    private static void onCrossFaderModeChanged(int crossFaderMode)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onCrossFaderModeChanged(crossFaderMode);
        }
    }

    /**
     * Called by NDK when the rendering status of the precueing change.
     */
    private static void onPrecueingRenderingStatusChanged(boolean precueingActive)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onPrecueingRenderingStatusChanged(precueingActive);
        }
    }

    /**
     * Called by NDK when the rendering status of the precueing for a deck changed.
     */
    private static void onPrecueingRenderingStatusForDeckChanged(boolean precueingActive, int deckId)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onPrecueingRenderingStatusForDeckChanged(precueingActive, deckId);
        }
    }

    /**
     * Called by NDK when the precueing mix changed.
     */
    private static void onPrecueingMixChanged(float mix)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onPrecueingMixChanged(mix);
        }
    }

    /**
     * Called by NDK when the precueing gain changed.
     */
    private static void onPrecueingGainChanged(float gain)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onPrecueingGainChanged(gain);
        }
    }

    /**
     * Called by NDK when the PrecueingMode changed.
     * @param precueingMode The new mode of the precueing
     */
    private static void onPrecueingModeChanged(int precueingMode)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onPrecueingModeChanged(precueingMode);
        }
    }

    /**
     * Called by NDK when a continuous synchronisation status has changed.
     */
    private static void onContinuousSynchronisationStatusChanged(boolean isActive, int slaveId)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onContinuousSynchronisationStatusChanged(isActive, slaveId);
        }
    }

    /**
     * Called by NDK when a continuous synchronisation failed for a slave.
     */
    private static void onContinuousSynchronisationFailedForSlaveId(int slaveId)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onContinuousSynchronisationFailedForSlaveId(slaveId);
        }
    }

    /**
     * Called by NDK when a turntable has been created.
     */
    private static void onTurntableCreated(int identifier, float leftChannelVolume, boolean previewOn)
    {
        // Logged even when no listener is set.
        Log.i("NativeSSTurntable","onTurntableCreated with token "+identifier+" "+leftChannelVolume+" "+previewOn);
        if (null != mNativeListener)
        {
            mNativeListener.onTurntableCreated(identifier, leftChannelVolume, previewOn);
        }
    }

    /**
     * Called by NDK when calling sampler crossfader attach.
     */
    private static void onSamplerCrossfaderAttached(int identifier)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onSamplerCrossfaderAttached(identifier);
        }
    }

    /**
     * Called by NDK when calling sampler crossfader detach.
     */
    private static void onSamplerCrossfaderDetached(int identifier)
    {
        if (null != mNativeListener)
        {
            mNativeListener.onSamplerCrossfaderDetached(identifier);
        }
    }

}
