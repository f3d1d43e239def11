/*
 * Holds one playlist item row as boxed fields filled from ContentValues keyed by column name, with
 * the same keys that DjitTrack.toContentValues writes. A Builder creates an empty item,
 * fromContentValues copies the columns, and build returns that same instance, so building twice
 * yields one shared object. Boxed types let an absent key leave a field null rather than a zero
 * that could pass for real data.
 */
package com.belberio.android.sdk.playlistmultisource.library.database.model;

import android.content.ContentValues;

public class PlaylistItem {

    public static class Builder {

        private PlaylistItem mPlaylistItem;

        public Builder() {
            mPlaylistItem = new PlaylistItem();
        }

        /**
         * Every key is read unconditionally, and a key missing from values gives null. The data
         * type and source id are read as Strings, so integer values stored under those keys arrive
         * as their decimal text; for example 3 becomes "3".
         */
        public Builder fromContentValues(ContentValues values) {
            mPlaylistItem.playlist_item_id = values.getAsLong("playlist_item_id");
            mPlaylistItem.playlist_id = values.getAsLong("playlist_id");
            mPlaylistItem.playlist_item_rank = values.getAsLong("playlist_item_rank");
            mPlaylistItem.playlist_item_title = values.getAsString("playlist_item_title");
            mPlaylistItem.playlist_item_artist = values.getAsString("playlist_item_artist");
            mPlaylistItem.playlist_item_album = values.getAsString("playlist_item_album");
            mPlaylistItem.playlist_item_duration = values.getAsLong("playlist_item_duration");
            mPlaylistItem.playlist_item_cover = values.getAsString("playlist_item_cover");
            mPlaylistItem.playlist_item_data_type = values.getAsString("playlist_item_data_type");
            mPlaylistItem.playlist_item_source_id = values.getAsString("playlist_item_source_id");
            mPlaylistItem.playlist_item_origin_track_id = values.getAsString("playlist_item_origin_track_id");
            mPlaylistItem.playlist_item_info = values.getAsString("playlist_item_info");
            mPlaylistItem.playlist_item_date_added = values.getAsLong("playlist_item_date_added");
            mPlaylistItem.playlist_item_date_modified = values.getAsLong("playlist_item_date_modified");
            return this;
        }

        public PlaylistItem build() {
            return mPlaylistItem;
        }

    }

    /**
     * Not read by fromContentValues, so it stays null unless assigned directly.
     */
    public Long _id;
    public Long playlist_item_id;
    public Long playlist_id;
    public Long playlist_item_rank;
    public String playlist_item_title;
    public String playlist_item_artist;
    public String playlist_item_album;
    public Long playlist_item_duration;
    public String playlist_item_cover;
    public String playlist_item_data_type;
    public String playlist_item_source_id;
    public String playlist_item_origin_track_id;
    public String playlist_item_info;
    public Long playlist_item_date_added;
    public Long playlist_item_date_modified;

}
