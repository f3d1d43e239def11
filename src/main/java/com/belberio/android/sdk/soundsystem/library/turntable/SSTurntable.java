package com.belberio.android.sdk.soundsystem.library.turntable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is a singleton to manage global events and properties of the DPTurntables.
 */
public class SSTurntable extends NativeSSTurntable implements NativeSSTurntableListener
{
    // **********************************
    //
    //      FIELDS
    //
    // **********************************
    /**
     * Instance of the SSTurntable
     */
    private static SSTurntable sInstance = null;

    /**
     * Static list that the constructor creates; it is copy-on-write, so subscribe calls and
     * native callbacks iterating it may run at the same time.
     */
    private static List<SSTurntableController> sSSTurntableControllers;





    // **********************************
    //
    //      CONSTRUCTION
    //
    // **********************************

    /**
     * Return an instance of the SSTurntableInterface.
     * @return instance of SSTurntableInterface
     */
    public static SSTurntable getInstance()
    {
        if (sInstance == null)
        {
            // The lock is taken after the null check and the check is not repeated inside it, so
            // concurrent first calls can still create two instances.
            synchronized (SSTurntable.class)
            {
                sInstance = new SSTurntable();
            }
        }

        return sInstance;
    }


    /**
     * Private without parameter constructor.
     */
    private SSTurntable()
    {
        sSSTurntableControllers = new CopyOnWriteArrayList<>();
        // Registers this object as the single static native listener, so every native event
        // reaches the fan-out methods below.
        setNativeListener(this);
    }

    /**
     * Suscribe the interface to get events from DPTurntables.
     * @param controller The interface to get the notification from the DPTurntables.
     */
    public void suscribeController(SSTurntableController controller)
    {
        // contains() relies on equals(), so a controller already in the list is neither added
        // twice nor rebound.
        if (!sSSTurntableControllers.contains(controller))
        {
            sSSTurntableControllers.add(controller);
            // Binding the controller is what makes its setters and getters usable; before this
            // point they act on a null reference.
            controller.setInterface(this);
        }
    }

    /**
     * Unsuscribe the interface to get events from DPTurntables.
     * Don't made the unsuscribe when your interface is garbage.
     * @param controller The interface to get the notification from the DPTurntables.
     */
    public void unsuscribeController(SSTurntableController controller)
    {
        // A controller that was never subscribed is still unbound here, and remove() simply does
        // nothing.
        controller.setInterface(null);
        sSSTurntableControllers.remove(controller);
    }


    /**
     * @return the subscribed controllers
     */
    public List<SSTurntableController> getTurntableControllers()
    {
        // Returns the live list itself, so a change made by the caller changes the set of
        // controllers that get notified.
        return sSSTurntableControllers;
    }





    // **********************************
    //
    //      CALLBACKS CALLED BY THE NDK
    //
    // **********************************

    @Override
    public void onTurntableCreated(int identifier, float volume, boolean previewOn)
    {

    }

    /**
     * Every subscribed controller gets the event with no controller argument, unlike the
     * crossfader and precue events below.
     */
    @Override
    public void onSamplerCrossfaderAttached(int deckId)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onSamplerCrossfaderAttached(deckId);
        }
    }

    @Override
    public void onSamplerCrossfaderDetached(int deckId)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onSamplerCrossfaderDetached(deckId);
        }
    }


    // **********************************
    //
    //      AUTOGAIN METHODS
    //
    // **********************************


    /**
     * Activate/Desactivate the autogain.
     * @param activate
     */
    void setAutoGainActive(boolean activate)
    {
        native_set_auto_gain_active(activate);
    }

    /**
     * @return return true if the autogain is active else false.
     */
    boolean isAutoGainActive()
    {
        return native_is_auto_gain_active();
    }





    // **********************************
    //
    //      BRAKE METHODS
    //
    // **********************************

    /**
     * Set the brake in duration.
     * @param duration new duration
     */
    void setBrakeInDuration(float duration)
    {
        native_set_brake_in_duration(duration);
    }

    /**
     * Set the brake out duration.
     * @param duration new duration
     */
    void setBrakeOutDuration(float duration)
    {
        native_set_brake_out_duration(duration);
    }

    /**
     * Set the power brake in duration.
     * @param duration new duration
     */
    void setPowerBrakeInDuration(float duration)
    {
        native_set_power_brake_in_duration(duration);
    }

    /**
     * Set the power brake out duration.
     * @param duration new duration
     */
    void setPowerBrakeOutDuration(float duration)
    {
        native_set_power_brake_out_duration(duration);
    }




    // **********************************
    //
    //      CROSSFADER METHODS
    //
    // **********************************

    /**
     * Set the new value of the cross-fader.
     * @param crossFaderValue new cross-fader value.
     */
    void setCrossfader(float crossFaderValue)
    {
        native_set_crossfader(crossFaderValue);
    }

    /**
     * Set the new mode of the cross-fader.
     * @param crossFaderMode new cross-fader mode.
     */
    void setCrossfaderMode(int crossFaderMode)
    {
        native_set_crossfader_mode(crossFaderMode);
    }

    /**
     * Set the new group of a deck.
     * @param deckId deck id which will change the group
     * @param crossfaderGroup new cross-fader group for the deck
     */
    void setCrossfaderGroupForDeckId(int deckId, int crossfaderGroup)
    {
        native_set_crossfader_group_for_deck_id(deckId, crossfaderGroup);
    }

    /**
     * Set the new group of a sampler.
     * @param samplerId sampler id which will change the group
     * @param crossfaderGroup new cross-fader group for the sampler
     */
    void setCrossfaderGroupForSamplerId(int samplerId, int crossfaderGroup)
    {
        native_set_crossfader_group_for_sampler_id(samplerId, crossfaderGroup);
    }

    /**
     * @return the current cross-fader
     */
    float getCrossfader()
    {
        return native_get_crossfader();
    }

    /**
     * @return the current cross-fader mode
     */
    int getCrossfaderMode()
    {
        return native_get_crossfader_mode();
    }


    /**
     * Each controller's callback manager gets the new value and the controller itself, so one
     * manager can tell which controller it serves.
     */
    @Override
    public void onCrossFaderValueChanged(float crossFaderValue)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onCrossFaderValueChanged(crossFaderValue, controller);
        }
    }

    @Override
    public void onCrossFaderModeChanged(int crossFaderMode)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onCrossFaderModeChanged(crossFaderMode, controller);
        }
    }



    // **********************************
    //
    //      PRECUE METHODS
    //
    // **********************************

    /**
     * Activate of deactivate the rendering of the pre-cueing.
     */
    void setPrecueingRenderingOn(boolean activate)
    {
        native_set_precueing_rendering_on(activate);
    }

    /**
     * Set the new gain of the precueing.
     * @param gain precueing gain
     */
    void setPrecueingGain(float gain)
    {
        native_set_precueing_gain(gain);
    }

    /**
     * Set the new mix of the precueing.
     * @param mix precueing mix
     */
    void setPrecueingMix(float mix)
    {
        native_set_precueing_mix(mix);
    }

    /**
     * Activate/Desactivate the precueing for the deckid.
     * @param activate activate/desactivate
     * @param deckId deck id where you want to set the precueing
     */
    void setPrecueingOnDeckWithDeckId(boolean activate, int deckId)
    {
        native_set_precueing_on_deck_with_deck_id(activate, deckId);
    }

    /**
     * Set the new mode of the precueing.
     * @param mode precueing mode
     */
    void setPrecueingMode(int mode)
    {
        native_set_precueing_mode(mode);
    }

    /**
     *
     * @return the current precueing mode
     */
    int getPrecueingMode()
    {
        return native_get_precueing_mode();
    }

    /**
     * Is the turntable rendering active?
     * @return true/false
     */
    boolean isPrecueingRenderingOn()
    {
        return native_is_precueing_rendering_on();
    }

    /**
     * @return the precueing gain
     */
    float getPrecueingGain()
    {
        return native_get_precueing_gain();
    }

    /**
     * @return the precueing mix
     */
    float getPrecueingMix()
    {
        return native_get_precueing_mix();
    }



    @Override
    public void onPrecueingRenderingStatusChanged(boolean precueingActive)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onPrecueingRenderingStatusChanged(precueingActive, controller);
        }
    }

    @Override
    public void onPrecueingRenderingStatusForDeckChanged(boolean precueingActive, int deckId)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onPrecueingRenderingStatusForDeckChanged(precueingActive, deckId, controller);
        }
    }

    @Override
    public void onPrecueingMixChanged(float mix)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onPrecueingMixChanged(mix, controller);
        }

    }

    @Override
    public void onPrecueingGainChanged(float gain)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onPrecueingGainChanged(gain, controller);
        }
    }

    @Override
    public void onPrecueingModeChanged(int precueingMode)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onPrecueingModeChanged(precueingMode, controller);
        }
    }





    // **********************************
    //
    //      SCRATCH METHODS
    //
    // **********************************


    /**
     * Set the new crossfader limit during the scratch mode.
     */
    void setScratchCrossfaderLimit(float scratchCrossfaderLimit)
    {
        native_set_scratch_crossfader_limit(scratchCrossfaderLimit);
    }

    /**
     * Set the smoothness factor for the scratch.
     * @param factor new factor for the scratch smoothness.
     */
    void setScratchSmoothnessFactor(float factor)
    {
        native_set_scratch_smoothness_factor(factor);
    }

    /**
     * Set the new inertia factor for the scratch.
     * @param factor
     */
    void setInertiaFactor(float factor)
    {
        native_set_inertia_factor(factor);
    }

    /**
     * Set the new quickstart factor.
     * @param factor new quick start factor
     */
    void setQuickStartFactor(float factor)
    {
        native_set_quick_start_factor(factor);
    }

    /**
     * Set the new vinyle mode in the SoundSystem.
     * @param vinyleMode vinyle mode
     */
    void setVinyleMode(int vinyleMode)
    {
        native_set_vinyle_mode(vinyleMode);
    }

    /**
     * Get the current crossfader scratch limit
     * @return the current value of the crossfader scratch limit
     */
    float getScratchCrossfaderLimit()
    {
        return native_get_scratch_crossfader_limit();
    }





    // **********************************
    //
    //      CONTINUOUS SYNCHRONISATION METHODS
    //
    // **********************************

    /**
     * Activate/Desactivate the continuous synchronisation for a slave
     * @param active active/desactive
     * @param masterDeckId master deck id
     * @param slaveDeckId slave deck id
     * @param syncLimit limit for the synchronisation.
     */
    void setContinuousSynchronisationActive(boolean active, int masterDeckId, int slaveDeckId, float syncLimit)
    {
        native_set_continuous_synchronisation_active(active, masterDeckId, slaveDeckId, syncLimit);
    }

    /**
     * Tell if a continuous synchronisation is possible for a slave with a certain limit with a master.
     * @param masterDeckId master deck id
     * @param slaveDeckId slave deck id
     * @param syncLimit limit for the synchronisation.
     * @return true = possible / false = not possible
     */
    boolean isContinuousSynchronisationPossibleOnSlaveForDeckId(int masterDeckId, int slaveDeckId, float syncLimit)
    {
        return native_is_continuous_synchronisation_possible_on_slave_with_deck_id(masterDeckId, slaveDeckId, syncLimit);
    }

    /**
     * Sent to every controller, including ones not involved with that slave deck.
     */
    @Override
    public void onContinuousSynchronisationStatusChanged(boolean isActive, int slaveId)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onContinuousSynchronisationStatusChanged(isActive, slaveId, controller);
        }
    }

    @Override
    public void onContinuousSynchronisationFailedForSlaveId(int slaveId)
    {
        for (SSTurntableController controller : sSSTurntableControllers)
        {
            controller.getSSTurntableControllerCallbackManager().onContinuousSynchronisationFailedForSlaveId(slaveId, controller);
        }
    }




    // **********************************
    //
    //      RECORD METHODS
    //
    // **********************************

    /**
     * Start recording in sound signal exiting the soundsystem.
     * @param path full path of the recorded file.
     */
    void startRecord(String path)
    {
        native_start_record(path);
    }

    /**
     * Stop recording in sound signal exiting the soundsystem.
     */
    void stopRecord()
    {
        native_stop_record();
    }

    /**
     * @return true if the sound system is in the recording mode.
     */
    boolean isRecording()
    {
        return native_is_recording();
    }

    /**
     * Get the current recording duration.
     * @return recording duration.
     */
    double getCurrentRecordDuration()
    {
        return native_get_current_record_duration();
    }

}
