package com.belberio.android.sdk.playlistmultisource.library.database.model;

import android.content.ContentValues;

/**
 * Row model of a stored playlist; its fields are named after the database columns so values can be
 * copied one to one.
 */
public class Playlist {

    public static class Builder {
        private Playlist mPlaylist;

        public Builder() {
            mPlaylist = new Playlist();
        }

        public Builder fromContentValues(ContentValues values) {
            // A missing key yields null, which the boxed fields accept; playlist_state is a
            // primitive int, so an absent state keeps 0, the state of a playlist not deleted.
            mPlaylist.playlist_id = values.getAsLong("playlist_id");
            mPlaylist.playlist_name = values.getAsString("playlist_name");
            mPlaylist.playlist_number_of_track = values.getAsInteger("playlist_number_of_track");
            mPlaylist.playlist_date_added = values.getAsLong("playlist_date_added");
            mPlaylist.playlist_date_modified = values.getAsLong("playlist_date_modified");
            Integer state = values.getAsInteger("playlist_state");
            mPlaylist.playlist_state = state == null ? 0 : state;
            return this;
        }

        public Playlist build() {
            return mPlaylist;
        }

    }

    /**
     * Never set by the builder, so it stays null unless assigned directly.
     */
    public Long _id;
    public Long playlist_id;
    public String playlist_name;
    public Integer playlist_number_of_track;
    public Long playlist_date_added;
    public Long playlist_date_modified;
    public int playlist_state;

}
