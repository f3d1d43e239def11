package com.renvoza.core.models;

/**
 * The analysis the sound system made of a track (beat grid, cue points...), stored as JSON. Each
 * track keeps its original analysis and at most one copy edited by the user.
 */
public class PreLoadData {

    public Long _id;
    public String trackId;
    public boolean isOriginalPreloadData;
    public String jsonPreloadData;

    public PreLoadData() {
    }

    public PreLoadData(String trackId, boolean isOriginalPreloadData, String jsonPreloadData) {
        this.trackId = trackId;
        this.isOriginalPreloadData = isOriginalPreloadData;
        this.jsonPreloadData = jsonPreloadData;
    }
}
