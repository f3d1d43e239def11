/*
 * Lightweight Track built from a track received over nearby sharing: name, artist, data id, source
 * id, an extra-info string and a list position come from the constructor, plus a selection flag.
 * The Track methods with no matching data return empty strings, zero, false or null, and the
 * setters among them ignore their argument.
 */
package com.renvoza.core.nearby.tracks;

import com.sdk.android.djit.datamodels.Track;

public class NearbyTrack implements Track {

    private String trackName;
    private String trackArtist;
    private String dataId;
    private int sourceId;
    private String extraInfo;
    /**
     * Mutable through setPosition, unlike the other constructor values.
     */
    private int position;
    /**
     * Not set by the constructor, so every track starts unselected.
     */
    private boolean selected;

    public NearbyTrack(String trackName, String trackArtist, String dataId, int sourceId, String extraInfo, int position) {
        this.trackName = trackName;
        this.trackArtist = trackArtist;
        this.dataId = dataId;
        this.sourceId = sourceId;
        this.extraInfo = extraInfo;
        this.position = position;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String getTrackName() {
        return trackName;
    }

    @Override
    public String getTrackArtist() {
        return trackArtist;
    }

    @Override
    public String getTrackAlbum() {
        return "";
    }

    @Override
    public long getTrackDuration() {
        return 0;
    }

    @Override
    public String getTrackReadableDuration() {
        return "";
    }

    @Override
    public float getBPM() {
        return 0;
    }

    @Override
    public void setBPM(float v) {

    }

    @Override
    public String toJson() {
        // There is no JSON form; callers get null rather than a string.
        return null;
    }

    @Override
    public void fromJson(String s) {

    }

    @Override
    public boolean canBeRecorded() {
        return false;
    }

    @Override
    public void setCanBeRecorded(boolean b) {

    }

    @Override
    public String getDataId() {
        return dataId;
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    /**
     * Ignores its argument, so the source id stays the one given to the constructor.
     */
    @Override
    public void setSourceId(int i) {

    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public String getCover(int i, int i1) {
        // Null for every requested size, as no cover is stored.
        return null;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
