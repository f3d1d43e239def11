package com.renvoza.core.models;

import com.sdk.android.djit.datamodels.Track;

/**
 * Track of the scratch samples page, with its section and its cover drawable.
 */
public class SampleAdapterTrack {

    /**
     * Section of the scratch samples page.
     */
    public enum SampleType {
        SAMPLE, INSTRUMENTAL, LOOPS
    }

    private final Track track;
    private final int coverResId;

    /**
     * @param sampleType the section the track is listed in.
     */
    public SampleAdapterTrack(Track track, SampleType sampleType, int coverResId) {
        this.track = track;
        this.coverResId = coverResId;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * @return the drawable shown as cover, 0 for none.
     */
    public int getCoverResId() {
        return coverResId;
    }
}
