package com.sdk.android.djit.datamodels;

public interface Track extends Data {

    String getTrackName();

    String getTrackArtist();

    String getTrackAlbum();

    /**
     * The duration in milliseconds.
     */
    long getTrackDuration();

    String getTrackReadableDuration();

    float getBPM();

    void setBPM(float bpm);

    String toJson();

    void fromJson(String json);

    /**
     * Whether the track may be used in a recorded mix.
     */
    boolean canBeRecorded();

    void setCanBeRecorded(boolean canBeRecorded);
}
