/*
 * Track model read from JSON by Gson and written back with the same Gson instance, so fromJson
 * copies back what toJson wrote, including the BPM, the recordable flag and the source id. The
 * artist comes from the nested user, the readable duration is computed once and then cached, and
 * cover URLs are sized with the same rule as the playlist model.
 */
package com.belberio.android.sdk.soundcloudsource.library.model2;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.Tracks;
import com.belberio.android.sdk.soundcloudsource.library.model.SourceModel;

public class SoundCloudTrack extends SourceModel implements Track {

    /**
     * Gson instances are thread-safe, so this one shared instance serves every track.
     */
    public static final Gson gson = new Gson();

    @SerializedName("kind")
    private String kind;

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("artwork_url")
    private String artworkUrl;

    @SerializedName("duration")
    private long duration;

    @SerializedName("downloadable")
    private boolean downloadable;

    @SerializedName("streamable")
    private boolean streamable;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("stream_url")
    private String streamUrl;

    @SerializedName("user")
    private SoundCloudUser user;

    @SerializedName("recordable")
    private boolean recordable = false;

    /**
     * Has no SerializedName, so Gson reads and writes it under the key "bpm".
     */
    private float bpm;

    /**
     * Transient, so Gson neither writes nor reads it; it is filled on the first call to
     * getTrackReadableDuration.
     */
    private transient String readableDuration;

    /* Track */

    @Override
    public String getTrackName() {
        return title;
    }

    @Override
    public String getTrackArtist() {
        return user != null ? user.getName() : null;
    }

    @Override
    public String getTrackAlbum() {
        return null;
    }

    @Override
    public long getTrackDuration() {
        return duration;
    }

    @Override
    public String getTrackReadableDuration() {
        if (readableDuration == null) {
            // Narrows duration to int before formatting, so values above Integer.MAX_VALUE wrap
            // around.
            readableDuration = Tracks.buildReadableDuration((int) duration);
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
        // Gson.fromJson always builds a new object, so the parsed fields are copied onto this
        // instance. An id of 42 goes out through getDataId as "42" and is parsed back to the long
        // 42.
        SoundCloudTrack track = gson.fromJson(json, SoundCloudTrack.class);

        id = Long.parseLong(track.getDataId());
        user = track.getUser();
        title = track.getTrackName();
        duration = track.getTrackDuration();
        // With size 0 the smaller side is below 300, so "large" is replaced by itself and the
        // stored URL comes back unchanged.
        artworkUrl = track.getCover(0, 0); // Associated cover url, NOT cover bitmap !!!
        streamUrl = track.getStreamUrl();
        downloadUrl = track.getDownloadUrl();
        streamable = track.isStreamable();
        downloadable = track.isDownloadable();
        bpm = track.getBPM();
        sourceId = track.getSourceId();

        recordable = track.canBeRecorded();
    }

    @Override
    public boolean canBeRecorded() {
        return recordable;
    }

    @Override
    public void setCanBeRecorded(boolean val) {
        recordable = val;
    }

    /* Data */

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 400;
    }

    /**
     * Same size rule as the playlist cover: 320x320 gives t300x300, and 500x800 gives t500x500.
     */
    @Override
    public String getCover(int width, int height) {
        String coverUrl = artworkUrl;
        if (coverUrl != null) {
            String artwork = "large";
            int size = Math.min(width, height);

            if (size >= 500) {
                artwork = "t500x500";
            }
            else if (size >= 400) {
                artwork = "crop";
            }
            else if (size >= 300) {
                artwork = "t300x300";
            }
            coverUrl = coverUrl.replace("large", artwork);
        }
        return coverUrl;
    }

    /* public API */

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public SoundCloudUser getUser() {
        return user;
    }

    public String getKind() {
        return kind;
    }
}
