/*
 * Models one local track: readFromCursor fills it from a nine-column cursor row, the Track
 * interface reads it back, and toJson and fromJson round-trip it through one shared Gson instance.
 * The cover URI is derived from the album id, and the readable duration is computed on first
 * request and then cached. The data type is 100.
 */
package com.belberio.android.sdk.multisourcelib.model;

import android.database.Cursor;

import com.belberio.android.sdk.multisourcelib.MediaItem;
import com.belberio.android.sdk.multisourcelib.cache.TrackSearchUtils;
import com.google.gson.Gson;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.Tracks;

/**
 * Class wrapping information about a track.
 */
public class TrackItem extends MediaItem implements Track {

    /**
     * One Gson instance is shared by every TrackItem for both serialization directions.
     */
    private static final Gson gson = new Gson();

    protected String trackName;
    protected String artistName;
    protected String albumName;
    protected String filePath;
    protected int duration;
    protected Long artistId;
    protected Long albumId;
    protected String coverUrl;
    /**
     * Because the field is transient, Gson leaves it out of toJson output, and it is rebuilt on
     * demand instead.
     */
    protected transient String readableDuration;
    protected float bpm;

    public TrackItem() {
        sourceId = 0;
    }

    @Override
    public void readFromCursor(Cursor cursor, boolean isExternalStorage) {
        id = cursor.getLong(0);
        trackName = TrackSearchUtils.sortKeyOrDefault(cursor.getString(1), "Unknown music");
        filePath = cursor.getString(2);
        duration = cursor.getInt(3);
        artistName = cursor.getString(4);
        artistId = cursor.getLong(5);
        albumName = cursor.getString(6);
        albumId = cursor.getLong(7);
        coverUrl = "content://media/external/audio/albumart/" + albumId;
        name = cursor.getString(8);
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Long getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getTrackName() {
        return trackName;
    }

    @Override
    public String getTrackArtist() {
        return artistName;
    }

    @Override
    public String getTrackAlbum() {
        return albumName;
    }

    @Override
    public long getTrackDuration() {
        return duration;
    }

    @Override
    public String getTrackReadableDuration() {
        // Tracks.buildReadableDuration is called on first use, and the text it builds is returned
        // on later calls.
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

    @Override
    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String json) {
        TrackItem track = gson.fromJson(json, TrackItem.class);
        id = Long.parseLong(track.getDataId());
        sourceId = track.getSourceId();
        trackName = track.getTrackName();
        filePath = track.getFilePath();
        duration = track.getDuration();
        artistId = track.getArtistId();
        artistName = track.getArtistName();
        albumId = track.getAlbumId();
        albumName = track.getTrackAlbum();
        coverUrl = track.getCoverUrl();
    }

    // Local tracks can always be recorded.
    @Override
    public boolean canBeRecorded() {
        return true;
    }

    @Override
    public void setCanBeRecorded(boolean canBeRecorded) {
    }

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 100;
    }

    @Override
    public String getCover(int height, int width) {
        return coverUrl;
    }
}
