package com.renvoza.core.models.nearby;

import com.renvoza.core.nearby.tracks.NearbyTrack;

import java.util.List;

/**
 * Queue a DJ shares with the devices nearby: its id, its name, the DJ name and its tracks. It
 * travels as JSON inside the nearby messages.
 */
public class NearbyPlaylist {

    private String dataId;
    private String playlistName;
    private String mDjName;
    private List<NearbyTrack> tracks;

    public NearbyPlaylist(String dataId, String playlistName, String djName, List<NearbyTrack> tracks) {
        this.dataId = dataId;
        this.playlistName = playlistName;
        this.mDjName = djName;
        this.tracks = tracks;
    }

    public String getDataId() {
        return dataId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getDjName() {
        return mDjName;
    }

    public void setmDjName(String djName) {
        this.mDjName = djName;
    }

    /**
     * The live list of tracks; callers reorder it in place.
     */
    public List<NearbyTrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<NearbyTrack> tracks) {
        this.tracks = tracks;
    }

    public int getPlaylistNbTrack() {
        return tracks == null ? 0 : tracks.size();
    }
}
