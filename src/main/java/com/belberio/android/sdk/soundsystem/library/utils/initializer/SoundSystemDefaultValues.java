/*
 * Holds a mutable set of sound-system settings; most scalar fields start from a private default
 * constant and every scalar is read and written through a plain getter/setter pair that checks no
 * range. Cue settings live in three parallel arrays sized by NB_CUES. The constructor puts mode 2
 * in every slot of the standard and freeze cue ranges and at the seek-beat index, and leaves all
 * other slots 0. Cue mode and jump mode arrays are copied in and out, while cue points are shared
 * by reference. setFreezeJumpMode and setCuejumpMode both write the freeze slots of the jump mode
 * array, so whichever runs last decides them.
 */
package com.belberio.android.sdk.soundsystem.library.utils.initializer;

public class SoundSystemDefaultValues
{
    private static final float DEFAULT_GATE_INTERVAL_MUX = 0.5f;
    private static final float DEFAULT_GATE_FAD_DURATION = 100.f;
    private static final float DEFAULT_EQUALIZER_GAIN = 0.0f;
    private static final float DEFAULT_BLISS_FREQUENCY = 0.5f;
    private static final float DEFAULT_BLISS_GAIN = 0.75f;
    private static final float DEFAULT_ABSORB = 0.5f;
    private static final float DEFAULT_FLANGER_DELAY = 0.7f;
    private static final float DEFAULT_FLANGER_DEPTH = 2.0f;
    private static final float DEFAULT_FLANGER_FREQUENCY = 2.1f;
    private static final float DEFAULT_RESONATOR_DELAY = 30.f;
    private static final float DEFAULT_REVERB_RVT = 0.5f;
    private static final float DEFAULT_REVERB_DryWet = 0.5f;
    private static final float DEFAULT_TK_DV_Q = 4.8f;
    private static final float DEFAULT_TK_DV_X = 0.5f;
    private static final float DEFAULT_TK_DV_Y = 0.5f;
    private static final float DEFAULT_TK_CV_Q = 4.8f;
    private static final float DEFAULT_TK_CV_X = 0.5f;
    private static final float DEFAULT_TK_CV_Y = 0.5f;
    private static final int DEFAULT_OVERLOOP_NB_BEAT = 4;
    private static final float DEFAULT_OVERLOOP_GAIN = 0.5f;
    /**
     * Declared as int but stored in the float mEchoDelayRatio; the widening is exact because 20671
     * is below 2^24, so getEchoDelayRatio returns 20671.0f.
     */
    private static final int DEFAULT_ECHO_DELAY_RATIO = 20671;
    private static final float DEFAULT_ECHO_AMOUNT = 0.5f;
    private static final float MAX_COMB_FILTER_DELAY = 66150.0f;

    /**
     * These are filled by method calls, so they are not compile-time constants: other classes read
     * them at run time instead of inlining them. The calls run once, when the class is first
     * initialized. If any call throws, class initialization fails and the class cannot be used.
     */
    public static final int STANDARD_CUE_RANGE_MIN = SSConstantsInterface.getCueRangeMin();
    public static final int STANDARD_CUE_RANGE_MAX = SSConstantsInterface.getCueRangeMax();
    public static final int FREEZE_CUE_RANGE_MIN = SSConstantsInterface.getFreezeCueRangeMin();
    public static final int FREEZE_CUE_RANGE_MAX = SSConstantsInterface.getFreezeCueRangeMax();
    //!< The index of the cue containing the auto seek point
    public static final int SEEK_BEAT_SCALED_CUE_INDEX = SSConstantsInterface.getSeekBeatScaledCueIndex();
    /**
     * Sizes all three cue arrays. Static fields are set before any instance initializer runs, so
     * the arrays below always get this length.
     */
    public static final int NB_CUES = SSConstantsInterface.getNbCue();

    /**
     * Gain slider, fader and pitch defaults are literals here rather than DEFAULT_ constants;
     * setters overwrite them with no bounds check.
     */
    private float mGainSliderMax = 4.f;
    private float mGainSliderJunctionPosition = 0.1f;
    private float mGainSliderJunctionValue = -20.f;
    private float mFader = 1.f;
    private float mFlangerDelay = DEFAULT_FLANGER_DELAY;
    private float mFlangerDepth = DEFAULT_FLANGER_DEPTH;
    private float mFlangerSpeed = DEFAULT_FLANGER_FREQUENCY;
    private float mResonatorDelay = DEFAULT_RESONATOR_DELAY;
    private float mDattorroReverberationRVT = DEFAULT_REVERB_RVT;
    private float mDattorroReverberationDryWet = DEFAULT_REVERB_DryWet;
    private float mBlissGain = DEFAULT_BLISS_GAIN;
    private float mBlissFrequency = DEFAULT_BLISS_FREQUENCY;
    private float mAbsorbLHFreq = DEFAULT_ABSORB;
    private float mDivergentTKFilterQ = DEFAULT_TK_DV_Q;
    private float mDivergentTKFilterX = DEFAULT_TK_DV_X;
    private float mDivergentTKFilterY = DEFAULT_TK_DV_Y;
    private float mConvergentTKFilterQ = DEFAULT_TK_CV_Q;
    private float mConvergentTKFilterX = DEFAULT_TK_CV_X;
    private float mConvergentTKFilterY = DEFAULT_TK_CV_Y;
    private float mGateIntervalMux = DEFAULT_GATE_INTERVAL_MUX;
    private float mGateFadDuration = DEFAULT_GATE_FAD_DURATION;
    private float mEqLowGain = DEFAULT_EQUALIZER_GAIN;
    private float mEqMedGain = DEFAULT_EQUALIZER_GAIN;
    private float mEqHighGain = DEFAULT_EQUALIZER_GAIN;
    private int mOverloopNumberOfBeat = DEFAULT_OVERLOOP_NB_BEAT;
    private float mOverloopGain = DEFAULT_OVERLOOP_GAIN;
    private boolean mPitchSolaActif = true;
    private float mPitch = 1.f;
    private float mEchoDelayRatio = DEFAULT_ECHO_DELAY_RATIO;
    private float mEchoAmount = DEFAULT_ECHO_AMOUNT;
    private boolean mEchoBPMScaled = true;
    /**
     * Starts as NB_CUES zeros. Unlike the mode arrays, this reference is handed out and replaced
     * as-is by its getter and setter.
     */
    private double mCuePoint[] = new double[NB_CUES];
    /**
     * Slots outside the standard range, the freeze range and the seek-beat index keep the Java
     * default 0 after construction.
     */
    private int mCueMode[] = new int[NB_CUES];
    private int mCuejumpMode[] = new int[NB_CUES];
    /**
     * Kept separately from the freeze-range slots of mCuejumpMode, which setFreezeJumpMode also
     * writes.
     */
    private int mFreezeJumpMode = 2;
    private int mSeekMode = 2;
    private int mScratchMode = 2;
    private int mLoopJumpMode = 2;

    /**
     * Requires every index in both ranges and SEEK_BEAT_SCALED_CUE_INDEX to lie in 0..NB_CUES-1,
     * or construction throws ArrayIndexOutOfBoundsException. If the ranges overlap, shared slots
     * are simply written with 2 twice. An empty range, where min is greater than max, writes
     * nothing.
     */
    public SoundSystemDefaultValues()
    {
        for(int i = STANDARD_CUE_RANGE_MIN; i <= STANDARD_CUE_RANGE_MAX; i++)
        {
            mCueMode[i] = 2;
            mCuejumpMode[i] = 2;
        }

        for(int i = FREEZE_CUE_RANGE_MIN; i <= FREEZE_CUE_RANGE_MAX; i++)
        {
            mCueMode[i] = 2;
            mCuejumpMode[i] = 2;
        }

        // Written separately so this slot gets mode 2 even when the index falls outside both
        // ranges.
        mCueMode[SEEK_BEAT_SCALED_CUE_INDEX] = 2;
        mCuejumpMode[SEEK_BEAT_SCALED_CUE_INDEX] = 2;
    }

    public float getGainSliderMax()
    {
        return mGainSliderMax;
    }

    public float getGainSliderJunctionPosition()
    {
        return mGainSliderJunctionPosition;
    }

    public float getGainSliderJunctionValue()
    {
        return mGainSliderJunctionValue;
    }

    public void setGainSliderMax(float gainSliderMax)
    {
        mGainSliderMax = gainSliderMax;
    }

    public void setGainSliderJunctionPosition(float gainSliderJunctionPosition)
    {
        mGainSliderJunctionPosition = gainSliderJunctionPosition;
    }

    public void setGainSliderJunctionValue(float gainSliderJunctionValue)
    {
        mGainSliderJunctionValue = gainSliderJunctionValue;
    }

    public float getFader()
    {
        return mFader;
    }

    public void setFader(float fader)
    {
        mFader = fader;
    }

    public float getFlangerDelay()
    {
        return mFlangerDelay;
    }

    public void setFlangerDelay(float flangerDelay)
    {
        this.mFlangerDelay = flangerDelay;
    }

    public float getFlangerDepth()
    {
        return mFlangerDepth;
    }

    public void setFlangerDepth(float flangerDepth)
    {
        this.mFlangerDepth = flangerDepth;
    }

    public float getFlangerSpeed()
    {
        return mFlangerSpeed;
    }

    public void setFlangerSpeed(float flangerSpeed)
    {
        this.mFlangerSpeed = flangerSpeed;
    }

    public float getResonatorDelay()
    {
        return mResonatorDelay;
    }

    public void setResonatorDelay(float resonatorDelay)
    {
        this.mResonatorDelay = resonatorDelay;
    }

    public float getDattorroReverberationRVT()
    {
        return mDattorroReverberationRVT;
    }

    public void setDattorroReverberationRVT(float dattorroReverberationRVT)
    {
        this.mDattorroReverberationRVT = dattorroReverberationRVT;
    }

    public float getDattorroReverberationDryWet()
    {
        return mDattorroReverberationDryWet;
    }

    public void setDattorroReverberationDryWet(float dattorroReverberationDryWet)
    {
        this.mDattorroReverberationDryWet = dattorroReverberationDryWet;
    }

    public float getBlissGain()
    {
        return mBlissGain;
    }

    public void setBlissGain(float blissGain)
    {
        this.mBlissGain = blissGain;
    }

    public float getBlissFrequency()
    {
        return mBlissFrequency;
    }

    public void setBlissFrequency(float blissFrequency)
    {
        this.mBlissFrequency = blissFrequency;
    }

    public float getAbsorbLHFreq()
    {
        return mAbsorbLHFreq;
    }

    public void setAbsorbLHFreq(float absorbLHFreq)
    {
        this.mAbsorbLHFreq = absorbLHFreq;
    }

    public float getDivergentTKFilterQ()
    {
        return mDivergentTKFilterQ;
    }

    public void setDivergentTKFilterQ(float divergentTKFilterQ)
    {
        this.mDivergentTKFilterQ = divergentTKFilterQ;
    }

    public float getDivergentTKFilterX()
    {
        return mDivergentTKFilterX;
    }

    public void setDivergentTKFilterX(float divergentTKFilterX)
    {
        this.mDivergentTKFilterX = divergentTKFilterX;
    }

    public float getDivergentTKFilterY()
    {
        return mDivergentTKFilterY;
    }

    public void setDivergentTKFilterY(float divergentTKFilterY)
    {
        this.mDivergentTKFilterY = divergentTKFilterY;
    }

    public float getConvergentTKFilterQ()
    {
        return mConvergentTKFilterQ;
    }

    public void setConvergentTKFilterQ(float convergentTKFilterQ)
    {
        this.mConvergentTKFilterQ = convergentTKFilterQ;
    }

    public float getConvergentTKFilterX()
    {
        return mConvergentTKFilterX;
    }

    public void setConvergentTKFilterX(float convergentTKFilterX)
    {
        this.mConvergentTKFilterX = convergentTKFilterX;
    }

    public float getConvergentTKFilterY()
    {
        return mConvergentTKFilterY;
    }

    public void setConvergentTKFilterY(float convergentTKFilterY)
    {
        this.mConvergentTKFilterY = convergentTKFilterY;
    }

    public float getGateIntervalMux()
    {
        return mGateIntervalMux;
    }

    public void setGateIntervalMux(float gateIntervalMux)
    {
        this.mGateIntervalMux = gateIntervalMux;
    }

    public float getGateFadDuration()
    {
        return mGateFadDuration;
    }

    public void setGateFadDuration(float gateFadDuration)
    {
        this.mGateFadDuration = gateFadDuration;
    }

    public float getEqLowGain()
    {
        return mEqLowGain;
    }

    public void setEqLowGain(float eqLowGain)
    {
        this.mEqLowGain = eqLowGain;
    }

    public float getEqMedGain()
    {
        return mEqMedGain;
    }

    public void setEqMedGain(float eqMedGain)
    {
        this.mEqMedGain = eqMedGain;
    }

    public float getEqHighGain()
    {
        return mEqHighGain;
    }

    public void setEqHighGain(float eqHighGain)
    {
        this.mEqHighGain = eqHighGain;
    }

    public int getOverloopNumberOfBeat()
    {
        return mOverloopNumberOfBeat;
    }

    public void setOverloopNumberOfBeat(int overloopNumberOfBeat)
    {
        this.mOverloopNumberOfBeat = overloopNumberOfBeat;
    }

    public float getOverloopGain()
    {
        return mOverloopGain;
    }

    public void setOverloopGain(float overloopGain)
    {
        this.mOverloopGain = overloopGain;
    }

    public boolean isPitchSolaActif()
    {
        return mPitchSolaActif;
    }

    public void setPitchSolaActif(boolean pitchSolaActif)
    {
        this.mPitchSolaActif = pitchSolaActif;
    }

    public float getPitch()
    {
        return mPitch;
    }

    public void setPitch(float pitch)
    {
        this.mPitch = pitch;
    }

    /**
     * Returns a float even though the default is the int 20671, because the field is float.
     */
    public float getEchoDelayRatio()
    {
        return mEchoDelayRatio;
    }

    public void setEchoDelayRatio(float echoDelayRatio)
    {
        this.mEchoDelayRatio = echoDelayRatio;
    }

    public float getEchoAmount()
    {
        return mEchoAmount;
    }

    public void setEchoAmount(float echoAmount)
    {
        this.mEchoAmount = echoAmount;
    }

    public boolean isEchoBPMScaled()
    {
        return mEchoBPMScaled;
    }

    public void setEchoBPMScaled(boolean echoBPMScaled)
    {
        this.mEchoBPMScaled = echoBPMScaled;
    }

    /**
     * Returns the live array, so a caller's writes change this object's cue points directly.
     */
    public double[] getCuePoint()
    {
        return mCuePoint;
    }

    /**
     * Keeps the caller's array without copying or checking its length. Afterwards the array may
     * differ in length from NB_CUES, and later changes the caller makes to it show up here.
     */
    public void setCuePoint(double[] cuePoint)
    {
        this.mCuePoint = cuePoint;
    }

    /**
     * Returns a fresh copy of all NB_CUES entries, so callers cannot alter the stored modes
     * through the result.
     */
    public int[] getCueMode()
    {
        int[] cueMode = new int[NB_CUES];
        System.arraycopy(mCueMode, 0, cueMode, 0, NB_CUES);
        return cueMode;
    }

    /**
     * Copies cueMode.length entries from index 0. Shorter input leaves the later slots unchanged,
     * and null throws NullPointerException. Input longer than NB_CUES writes the first NB_CUES
     * slots and then throws ArrayIndexOutOfBoundsException, leaving those earlier writes in place.
     */
    public void setCueMode(int[] cueMode)
    {
        for(int i = 0; i < cueMode.length; i++)
        {
            mCueMode[i] = cueMode[i];
        }
    }

    /**
     * Returns a copy of NB_CUES entries, in the same way as getCueMode.
     */
    public int[] getCuejumpMode()
    {
        int[] cuejumpMode = new int[NB_CUES];
        System.arraycopy(mCuejumpMode, 0, cuejumpMode, 0, NB_CUES);
        return cuejumpMode;
    }

    /**
     * Same prefix copy as setCueMode. System.arraycopy checks bounds before copying, so input
     * longer than NB_CUES throws without changing any slot. This overwrites the freeze-range slots
     * and can replace values set by an earlier setFreezeJumpMode.
     */
    public void setCuejumpMode(int[] cuejumpMode)
    {
        System.arraycopy(cuejumpMode, 0, mCuejumpMode, 0, cuejumpMode.length);
    }

    /**
     * Sets the field and every freeze-range slot of mCuejumpMode to the same mode. For example,
     * after setCuejumpMode with all 0s, calling setFreezeJumpMode(1) leaves 1 in the freeze slots
     * and 0 elsewhere.
     */
    public void setFreezeJumpMode(int freezeJumpMode)
    {
        mFreezeJumpMode = freezeJumpMode;

        for(int i = FREEZE_CUE_RANGE_MIN; i <= FREEZE_CUE_RANGE_MAX; i++)
        {
            mCuejumpMode[i] = freezeJumpMode;
        }
    }

    /**
     * Returns only the stored field. This can differ from the freeze slots of mCuejumpMode if
     * setCuejumpMode ran after setFreezeJumpMode.
     */
    public int getFreezeJumpMode()
    {
        return mFreezeJumpMode;
    }

    /**
     * Seek, scratch and loop jump modes start at 2 and are plain stored values, not linked to the
     * cue arrays.
     */
    public int getSeekMode()
    {
        return mSeekMode;
    }

    public void setSeekMode(int seekMode)
    {
        this.mSeekMode = seekMode;
    }

    public int getScratchMode()
    {
        return mScratchMode;
    }

    public void setScratchMode(int scratchMode)
    {
        this.mScratchMode = scratchMode;
    }

    public int getLoopJumpMode()
    {
        return mLoopJumpMode;
    }

    public void setLoopJumpMode(int loopJumpMode)
    {
        this.mLoopJumpMode = loopJumpMode;
    }
}
