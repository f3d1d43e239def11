/*
 * Bundles an array of cue points with one analysis-data object as the unit stored for a preload;
 * the no-argument constructor leaves both null until the setters fill them.
 */
package com.belberio.android.sdk.soundsystem.library.utils.preloaddata;

/**
 * Object that represent what you need to store when doing a preload
 */
public class SoundSystemPreloadData {

    /*
	 * Attributes
	 */
    private double[] mCuePoints;
    private SoundSystemPreloadAnalyseData mPreloadAnalyseData;

    /*
	 * Constructors
	 */
    public SoundSystemPreloadData() {
    }

    /**
     * Keeps the given array and object by reference, so changes the caller makes to them
     * afterwards are seen here too.
     */
    public SoundSystemPreloadData(double[] pCuePoints, SoundSystemPreloadAnalyseData pPreloadAnalyseData) {
        mCuePoints = pCuePoints;
        mPreloadAnalyseData = pPreloadAnalyseData;
    }

    /*
	 * Getters / Setters
	 */
    public double[] getCuePoints() {
        return mCuePoints;
    }

    public void setCuePoints(double[] pCuePoints) {
        this.mCuePoints = pCuePoints;
    }

    public SoundSystemPreloadAnalyseData getPreloadAnalyseData() {
        return mPreloadAnalyseData;
    }

    public void setPreloadAnalyseData(SoundSystemPreloadAnalyseData pPreloadAnalyseData) {
        this.mPreloadAnalyseData = pPreloadAnalyseData;
    }
}
