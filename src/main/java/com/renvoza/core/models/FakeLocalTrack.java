package com.renvoza.core.models;

import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.Tracks;

import java.net.URI;

/**
 * Local audio file that is not in the media store, described by the metadata read from the file.
 * Its data id is the file URI.
 */
public class FakeLocalTrack implements Track {

    private final String uri;
    private final String title;
    private final String artist;
    private final String album;
    private final long duration;
    private float bpm;
    private String readableDuration;

    /**
     * @param uri      the file URI ("file:/...").
     * @param duration the duration in milliseconds, as text; null when unknown.
     */
    public FakeLocalTrack(String uri, String title, String artist, String album, String duration) {
        this.uri = uri;
        this.title = title;
        this.artist = artist;
        this.album = album;
        long parsedDuration = 0;
        if (duration != null) {
            try {
                parsedDuration = Long.parseLong(duration.trim());
            } catch (NumberFormatException e) {
                parsedDuration = 0;
            }
        }
        this.duration = parsedDuration;
    }

    public URI getUri() {
        return URI.create(uri);
    }

    @Override
    public String getTrackName() {
        return title;
    }

    @Override
    public String getTrackArtist() {
        return artist;
    }

    @Override
    public String getTrackAlbum() {
        return album;
    }

    @Override
    public long getTrackDuration() {
        return duration;
    }

    @Override
    public String getTrackReadableDuration() {
        if (readableDuration == null) {
            readableDuration = Tracks.buildReadableDuration(this);
        }
        return readableDuration;
    }

    @Override
    public float getBPM() {
        return bpm;
    }

    @Override
    public void setBPM(float bpm) {
        this.bpm = bpm;
    }

    /**
     * A file outside the media store is not saved with the queue.
     */
    @Override
    public String toJson() {
        return null;
    }

    @Override
    public void fromJson(String json) {
    }

    /**
     * A local file can always be recorded.
     */
    @Override
    public boolean canBeRecorded() {
        return true;
    }

    @Override
    public void setCanBeRecorded(boolean canBeRecorded) {
    }

    @Override
    public String getDataId() {
        return uri;
    }

    /**
     * Local files belong to the device library, source 0.
     */
    @Override
    public int getSourceId() {
        return 0;
    }

    @Override
    public void setSourceId(int sourceId) {
    }

    /**
     * Same data type as the media store tracks.
     */
    @Override
    public int getDataType() {
        return 100;
    }

    @Override
    public String getCover(int width, int height) {
        return null;
    }
}
