/*
 * Gives the app a handle on the shared turntable engine state. Each setter and getter is forwarded
 * to the SSTurntable singleton this controller is linked to, and that singleton calls its native
 * methods. The link is set only by SSTurntable.suscribeController and cleared by
 * unsuscribeController, so calls must happen between those two. Events travel the other way:
 * SSTurntable receives native callbacks and, for every subscribed controller, calls that
 * controller's callback manager, passing the controller along. Recording start and stop are
 * reported to the manager by this class itself, right after the native call.
 */
package com.belberio.android.sdk.soundsystem.library.turntable;

import android.content.Context;

public class SSTurntableController implements SSTurntableInterface
{
    // **********************************
    //
    //      FIELDS
    //
    // **********************************
    /**
     * Reference to the SSTurntable instance.
     */
    private SSTurntable mSSTurntableInterface = null;

    /**
     * Built once in the constructor and never replaced. SSTurntable fetches it through the getter
     * to deliver native events for this controller, so each subscribed controller has its own
     * manager.
     */
    private SSTurntableControllerCallbackManager mSSTurntableControllerCallbackManager;



    // **********************************
    //
    //      CONSTRUCTION METHODS
    //
    // **********************************
    public SSTurntableController(Context context)
    {
        // The Context goes only to the manager; the controller keeps no reference of its own.
        mSSTurntableControllerCallbackManager = new SSTurntableControllerCallbackManager(context);
    }

    /**
     * Called with the singleton by suscribeController and with null by unsuscribeController. While
     * the field is null, every forwarding method below throws NullPointerException.
     */
    void setInterface(SSTurntable turntableInterface)
    {
        mSSTurntableInterface = turntableInterface;
    }


    /**
     * Used by SSTurntable's event loops (crossfader, precueing, sync, sampler attach and detach)
     * to reach this controller's listeners.
     */
    public SSTurntableControllerCallbackManager getSSTurntableControllerCallbackManager()
    {
        return mSSTurntableControllerCallbackManager;
    }


    // **********************************
    //
    //      AUTOGAIN METHODS
    //
    // **********************************

    @Override
    public void setAutoGainActive(boolean activate)
    {
        // Delegates to the package-private method on SSTurntable, which passes no controller
        // identity to native code. The setting is therefore shared, and other controllers' getters
        // read the same engine value.
        mSSTurntableInterface.setAutoGainActive(activate);
    }

    @Override
    public boolean isAutoGainActive()
    {
        return mSSTurntableInterface.isAutoGainActive();
    }





    // **********************************
    //
    //      BRAKE METHODS
    //
    // **********************************

    @Override
    public void setBrakeInDuration(float duration)
    {
        mSSTurntableInterface.setBrakeInDuration(duration);
    }

    @Override
    public void setBrakeOutDuration(float duration)
    {
        mSSTurntableInterface.setBrakeOutDuration(duration);
    }

    @Override
    public void setPowerBrakeInDuration(float duration)
    {
        mSSTurntableInterface.setPowerBrakeInDuration(duration);
    }

    @Override
    public void setPowerBrakeOutDuration(float duration)
    {
        mSSTurntableInterface.setPowerBrakeOutDuration(duration);
    }

    @Override
    public void setCrossfader(float crossFaderValue)
    {
        // Unlike startRecord, this does not notify the callback manager itself. Crossfader events
        // reach managers only through SSTurntable.onCrossFaderValueChanged.
        mSSTurntableInterface.setCrossfader(crossFaderValue);
    }
    @Override
    public void setCrossfaderMode(int crossFaderMode)
    {
        mSSTurntableInterface.setCrossfaderMode(crossFaderMode);
    }

    @Override
    public void setCrossfaderGroupForDeckId(int deckId, int crossfaderGroup)
    {
        mSSTurntableInterface.setCrossfaderGroupForDeckId(deckId, crossfaderGroup);
    }

    @Override
    public void setCrossfaderGroupForSamplerId(int samplerId, int crossfaderGroup)
    {
        mSSTurntableInterface.setCrossfaderGroupForSamplerId(samplerId, crossfaderGroup);
    }

    @Override
    public float getCrossfader()
    {
        return mSSTurntableInterface.getCrossfader();
    }
    @Override
    public int getCrossfaderMode()
    {
        return mSSTurntableInterface.getCrossfaderMode();
    }




    // **********************************
    //
    //      PRECUE METHODS
    //
    // **********************************

    @Override
    public void setPrecueingRenderingOn(boolean activate)
    {
        mSSTurntableInterface.setPrecueingRenderingOn(activate);
    }

    @Override
    public void setPrecueingGain(float gain)
    {
        mSSTurntableInterface.setPrecueingGain(gain);
    }

    @Override
    public void setPrecueingMix(float mix)
    {
        mSSTurntableInterface.setPrecueingMix(mix);
    }
    @Override
    public void setPrecueingOnDeckWithDeckId(boolean activate, int deckId)
    {
        mSSTurntableInterface.setPrecueingOnDeckWithDeckId(activate, deckId);
    }

    @Override
    public boolean isPrecueingRenderingOn()
    {
        return mSSTurntableInterface.isPrecueingRenderingOn();
    }

    @Override
    public float getPrecueingGain()
    {
        return mSSTurntableInterface.getPrecueingGain();
    }

    @Override
    public float getPrecueingMix()
    {
        return mSSTurntableInterface.getPrecueingMix();
    }

    @Override
    public int getPrecueingMode()
    {
        return mSSTurntableInterface.getPrecueingMode();
    }

    @Override
    public void setPrecueingMode(int precueingMode)
    {
        mSSTurntableInterface.setPrecueingMode(precueingMode);
    }




    // **********************************
    //
    //      SCRATCH METHODS
    //
    // **********************************

    @Override
    public void setScratchCrossfaderLimit(float limit)
    {
        mSSTurntableInterface.setScratchCrossfaderLimit(limit);
    }

    @Override
    public void setScratchSmoothnessFactor(float factor)
    {
        mSSTurntableInterface.setScratchSmoothnessFactor(factor);
    }

    @Override
    public void setInertiaFactor(float factor)
    {
        mSSTurntableInterface.setInertiaFactor(factor);
    }

    @Override
    public void setQuickStartFactor(float factor)
    {
        mSSTurntableInterface.setQuickStartFactor(factor);
    }

    @Override
    public void setVinyleMode(int vinyleMode)
    {
        mSSTurntableInterface.setVinyleMode(vinyleMode);
    }

    @Override
    public float getScratchCrossfaderLimit()
    {
        return mSSTurntableInterface.getScratchCrossfaderLimit();
    }




    // **********************************
    //
    //      CONTINUOUS SYNCHRONISATION METHODS
    //
    // **********************************

    @Override
    public void setContinuousSynchronisationActive(boolean active, int masterDeckId, int slaveDeckId, float syncLimit)
    {
        mSSTurntableInterface.setContinuousSynchronisationActive(active, masterDeckId, slaveDeckId, syncLimit);
    }

    @Override
    public boolean isContinusouSynchronisationPossibleOnSlaveForDeckId(int masterDeckId, int slaveDeckId, float syncLimit)
    {
        // Only queries the engine. Activation is a separate call to
        // setContinuousSynchronisationActive with the same master, slave and limit arguments plus
        // the flag.
        return mSSTurntableInterface.isContinuousSynchronisationPossibleOnSlaveForDeckId(masterDeckId, slaveDeckId, syncLimit);
    }




    // **********************************
    //
    //      RECORD METHODS
    //
    // **********************************

    @Override
    public void startRecord(String recordFilePath)
    {
        // Native recording starts first, then only this controller's manager is told, with the
        // same path. Other subscribed controllers receive no recording event from this call.
        mSSTurntableInterface.startRecord(recordFilePath);
        mSSTurntableControllerCallbackManager.onRecordingStart(recordFilePath, this);
    }

    @Override
    public void stopRecord()
    {
        // Same order as startRecord: the native recorder is stopped before onRecordingStop fires,
        // so a listener querying isRecording at that point reads the engine after the stop call.
        mSSTurntableInterface.stopRecord();
        mSSTurntableControllerCallbackManager.onRecordingStop(this);
    }

    @Override
    public boolean isRecording()
    {
        return mSSTurntableInterface.isRecording();
    }

    @Override
    public double getCurrentRecordDuration()
    {
        // The value comes from native code on each call and nothing is cached in this class, so
        // repeated calls return fresh values.
        return mSSTurntableInterface.getCurrentRecordDuration();
    }




}
