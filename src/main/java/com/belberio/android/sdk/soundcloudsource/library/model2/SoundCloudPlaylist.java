/*
 * Playlist model filled by Gson from JSON; it exposes the name, the track count, the id and a
 * cover URL sized to the requested dimensions.
 */
package com.belberio.android.sdk.soundcloudsource.library.model2;

import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Playlist;
import com.belberio.android.sdk.soundcloudsource.library.model.SourceModel;

import java.util.List;

public class SoundCloudPlaylist extends SourceModel implements Playlist {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("track_count")
    private int trackCount;

    @SerializedName("artwork_url")
    private String artworkUrl;

    @SerializedName("tracks")
    private List<SoundCloudTrack> tracks;

    /* PlayList */

    @Override
    public String getPlaylistName() {
        return title;
    }

    @Override
    public int getPlaylistNbTrack() {
        // Prefers the embedded track list when Gson filled it. With tracks absent and track_count
        // 12 it returns 12, but an empty list returns 0.
        return tracks == null ? getTrackCount() : tracks.size();
    }

    /* Data */

    @Override
    public String getDataId() {
        return String.valueOf(id);
    }

    @Override
    public int getDataType() {
        return 401;
    }

    @Override
    public String getCover(int width, int heigth) {
        // Swaps every "large" in the artwork URL for a size variant chosen by the smaller
        // dimension: 600x450 gives 450, so "crop". Below 300 the URL is unchanged, and a null
        // artwork URL returns null.
        String coverUrl = artworkUrl;
        if (coverUrl != null) {
            String artwork = "large";
            int size = Math.min(width, heigth);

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

    public List<SoundCloudTrack> getTracks() {
        return tracks;
    }

    public int getTrackCount() {
        return trackCount;
    }
}
