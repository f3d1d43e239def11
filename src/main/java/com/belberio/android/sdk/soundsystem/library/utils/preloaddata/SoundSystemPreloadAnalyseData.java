/*
 * Holds the stored results of a track analysis for a preload: a beat array with its own count, a
 * tempo value, a second float array with its own count, a beat sequence offset, a version number
 * and a loudness value. Fields are set either all at once through the full constructor or one by
 * one through setters, and are read back unchanged; no method checks or derives anything.
 */
package com.belberio.android.sdk.soundsystem.library.utils.preloaddata;

/**
 * Object that represent what you need to store when doing a preload
 */
public class SoundSystemPreloadAnalyseData {

    /*
     * Attributes
     */
    private float[] mBeatList;
    /**
     * Set separately from mBeatList, and nothing here keeps it equal to that array's length, so
     * the two agree only if the code that fills this object makes them agree.
     */
    private int mBeatListLength;
    private float mBpm;
    private float[] mXcorr;
    private int mXcorrLength;
    private int mBeatSequenceOffset;
    private int mVersion;
    private float mLoudness;

    /*
	 * Constructors
	 */
    public SoundSystemPreloadAnalyseData() {
    }

    /**
     * Both arrays are stored by reference, so later writes to the caller's arrays show through the
     * getters.
     */
    public SoundSystemPreloadAnalyseData(float[] pBeatList, int pBeatListLength, float pBpm,
                                         float[] pXCorr, int pXcorrLength, int pBeatSequenceOffset, int pVersion,
                                         float pLoudness) {
        mBeatList = pBeatList;
        mBeatListLength = pBeatListLength;
        mBpm = pBpm;
        mXcorr = pXCorr;
        mXcorrLength = pXcorrLength;
        mBeatSequenceOffset = pBeatSequenceOffset;
        mVersion = pVersion;
        mLoudness = pLoudness;
    }

    /*
     * Getter/Setters
     */
    public float[] getBeatList() {
        return mBeatList;
    }

    public void setBeatList(float[] pBeatList) {
        this.mBeatList = pBeatList;
    }

    public int getBeatListLength() {
        return mBeatListLength;
    }

    public void setBeatListLength(int pBeatListLength) {
        this.mBeatListLength = pBeatListLength;
    }

    public float getBpm() {
        return mBpm;
    }

    public void setBpm(float pBpm) {
        this.mBpm = pBpm;
    }

    public float[] getXcorr() {
        return mXcorr;
    }

    public void setXcorr(float[] pXCorr) {
        this.mXcorr = pXCorr;
    }

    public int getXcorrLength() {
        return mXcorrLength;
    }

    public void setXcorrLength(int pXCorrLength) {
        this.mXcorrLength = pXCorrLength;
    }

    public int getBeatSequenceOffset() {
        return mBeatSequenceOffset;
    }

    public void setBeatSequenceOffset(int pBeatSequenceOffset) {
        this.mBeatSequenceOffset = pBeatSequenceOffset;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int pVersion) {
        this.mVersion = pVersion;
    }

    public float getLoudness() {
        return mLoudness;
    }

    public void setLoudness(float pLoudness) {
        this.mLoudness = pLoudness;
    }
}
