/*
 * Implements the Track data model for a track stored in a playlist and moves its data between
 * three forms. A database row is read by Builder.fromCursor and written by toContentValues under
 * the playlist_item columns. A JSON string is produced by toJson and read back by fromJson, and
 * the Track getters expose the values. The Builder can also start from another Track through a
 * DjitTrackBuilder, which converts in both directions. Source id and the recordable flag are not
 * among the row columns, so they survive only through JSON or direct setters.
 */
package com.belberio.android.sdk.playlistmultisource.library.djitplaylist;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.Tracks;

public class DjitTrack implements Track {

    /**
     * Converts between a DjitTrack and some other Track in both directions; Builder.fromTrack uses
     * the fromTrack direction.
     */
    public interface DjitTrackBuilder {
        Track fromDjitTrack(DjitTrack djitTrack);

        DjitTrack fromTrack(Track track);
    }

    public static class Builder {
        private DjitTrack mTrack;

        public Builder() {
            mTrack = new DjitTrack();
        }

        /**
         * Replaces the instance under construction with the one the converter returns, so anything
         * set before this call is lost. Call it first and apply the setters afterwards.
         */
        public Builder fromTrack(DjitTrackBuilder parentBuilder, Track track) {
            mTrack = parentBuilder.fromTrack(track);
            return this;
        }

        public Builder setDjitTrackId(long djitTrackId) {
            mTrack.mId = djitTrackId;
            return this;
        }

        public Builder setDjitTrackPlaylistId(long playlistId) {
            mTrack.mPlaylistId = playlistId;
            return this;
        }

        /**
         * Columns are matched by name, as in the playlist builder, and missing ones keep their
         * current values. It can therefore follow setters and override only the columns the cursor
         * holds. The cursor must be positioned on a row.
         */
        public Builder fromCursor(Cursor cursor) {
            String[] cols = cursor.getColumnNames();
            for (int i = 0; i < cols.length; i++) {
                if (cols[i].equals("playlist_item_id")) {
                    mTrack.mId = cursor.getLong(i);
                } else if (cols[i].equals("playlist_item_title")) {
                    mTrack.mTitle = cursor.getString(i);
                } else if (cols[i].equals("playlist_item_artist")) {
                    mTrack.mArtist = cursor.getString(i);
                } else if (cols[i].equals("playlist_item_album")) {
                    mTrack.mAlbum = cursor.getString(i);
                } else if (cols[i].equals("playlist_item_cover")) {
                    mTrack.mCover = cursor.getString(i);
                } else if (cols[i].equals("playlist_item_duration")) {
                    mTrack.mDuration = cursor.getInt(i);
                } else if (cols[i].equals("playlist_item_info")) {
                    mTrack.mInfo = cursor.getString(i);
                } else if (cols[i].equals("playlist_id")) {
                    mTrack.mPlaylistId = cursor.getLong(i);
                } else if (cols[i].equals("playlist_item_data_type")) {
                    mTrack.mOriginTrackDataType = cursor.getInt(i);
                } else if (cols[i].equals("playlist_item_source_id")) {
                    mTrack.mOriginTrackSourceId = cursor.getInt(i);
                } else if (cols[i].equals("playlist_item_origin_track_id")) {
                    mTrack.mOriginTrackId = cursor.getString(i);
                } else if (cols[i].equals("playlist_item_date_added")) {
                    mTrack.mDateAdded = cursor.getLong(i);
                } else if (cols[i].equals("playlist_item_date_modified")) {
                    mTrack.mDateModified = cursor.getLong(i);
                }
            }
            return this;
        }

        public Builder setTitle(String title) {
            mTrack.mTitle = title;
            return this;
        }

        public Builder setArtist(String artist) {
            mTrack.mArtist = artist;
            return this;
        }

        public Builder setAlbum(String album) {
            mTrack.mAlbum = album;
            return this;
        }

        public Builder setDuration(int duration) {
            mTrack.mDuration = duration;
            return this;
        }

        public Builder setCover(String cover) {
            mTrack.mCover = cover;
            return this;
        }

        public Builder setInfo(String info) {
            mTrack.mInfo = info;
            return this;
        }

        public Builder setOriginTrackDataType(int originTrackDataType) {
            mTrack.mOriginTrackDataType = originTrackDataType;
            return this;
        }

        public Builder setOriginTrackSourceId(int originTrackSourceId) {
            mTrack.mOriginTrackSourceId = originTrackSourceId;
            return this;
        }

        public Builder setOriginTrackId(String originTrackId) {
            mTrack.mOriginTrackId = originTrackId;
            return this;
        }

        /**
         * Performs no checks, unlike DjitPlaylist.Builder.build; a track whose id was never set
         * reports getDataId "0".
         */
        public DjitTrack build() {
            return mTrack;
        }

    }

    public static final String DATA_ID = "DjitTrack.DATA_ID";
    public static final String DATA_SOURCE_ID = "DjitTrack.DATA_SOURCE_ID";
    public static final String DATA_TYPE = "DjitTrack.DATA_TYPE";
    public static final String DATA_DURATION = "DjitTrack.DATA_DURATION";
    public static final String DATA_TITLE = "DjitTrack.DATA_TITLE";
    public static final String DATA_BPM = "DjitTrack.DATA_BPM";

    /**
     * One shared Gson instance serves toJson and fromJson. It serializes every non-static field,
     * including the private ones, and skips the static DATA_* keys and this field.
     */
    private static final Gson gson = new Gson();

    private long mId;
    private int mSourceId;
    private String mTitle;
    private String mArtist;
    private String mAlbum;
    private String mCover;
    private int mDuration;
    /**
     * Cache for getTrackReadableDuration; null until the first call.
     */
    private String mReadableDuration;
    private float mBPM;
    private long mPlaylistId;
    private int mOriginTrackDataType;
    private int mOriginTrackSourceId;
    private String mOriginTrackId;
    private String mInfo;

    private long mDateAdded;
    private long mDateModified;

    /**
     * Not stored in the row columns; only setCanBeRecorded and fromJson change it.
     */
    private boolean mCanBeRecorded = false;

    @Override
    public String getTrackName() {
        return mTitle;
    }


    @Override
    public String getTrackArtist() {
        return mArtist;
    }

    @Override
    public String getTrackAlbum() {
        return mAlbum;
    }

    @Override
    public long getTrackDuration() {
        return mDuration;
    }

    /**
     * Computed once from mDuration through Tracks.buildReadableDuration and then cached, so a
     * later change to the duration does not update the text.
     */
    @Override
    public String getTrackReadableDuration() {
        if (mReadableDuration == null) {
            mReadableDuration = Tracks.buildReadableDuration(mDuration);
        }
        return mReadableDuration;
    }

    /**
     * Every DjitTrack reports a BPM of 0.
     */
    @Override
    public float getBPM() {
        return 0;
    }

    @Override
    public void setBPM(float bpm) {
        //not implemented
    }

    /**
     * Includes mReadableDuration once it has been computed, although fromJson does not read it
     * back.
     */
    @Override
    public String toJson() {
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String json) {
        // Fields are copied one by one rather than adopting the parsed object, so this instance
        // keeps its identity; the readable duration is not copied and keeps its previous value.
        DjitTrack track = gson.fromJson(json, DjitTrack.class);
        // getDataId is the text of the parsed id, so parsing it back gives the same long.
        // mOriginTrackId is read straight from the field because it has no getter.
        mId = Long.parseLong(track.getDataId());
        mSourceId = track.getSourceId();
        mTitle = track.getTrackName();
        // The cast cannot lose data because getTrackDuration only widens the int field.
        mDuration = (int) track.getTrackDuration();
        mBPM = track.getBPM();
        mPlaylistId = track.getPlaylistId();
        mArtist = track.getTrackArtist();
        mAlbum = track.getTrackAlbum();
        // getCover ignores its size arguments, so zeros return the stored cover unchanged.
        mCover = track.getCover(0, 0);
        mInfo = track.getInfo();
        mOriginTrackDataType = track.getOriginTrackDataType();
        mOriginTrackSourceId = track.getOriginTrackSourceId();
        mOriginTrackId = track.mOriginTrackId;
        mDateModified = track.getDateModified();
        mDateAdded = track.getDateAdded();
        mCanBeRecorded = track.canBeRecorded();
    }

    @Override
    public String getDataId() {
        return String.valueOf(mId);
    }

    @Override
    public int getSourceId() {
        return mSourceId;
    }

    @Override
    public void setSourceId(int sourceId) {
        mSourceId = sourceId;
    }

    /**
     * A fixed type code shared by every DjitTrack; DjitPlaylist returns 0 instead.
     */
    @Override
    public int getDataType() {
        return 1100;
    }

    @Override
    public String getCover(int desiredWidth, int desiredHeight) {
        return mCover;
    }

    public long getPlaylistId() {
        return mPlaylistId;
    }

    public int getOriginTrackDataType() {
        return mOriginTrackDataType;
    }

    public String getInfo() {
        return mInfo;
    }

    public int getOriginTrackSourceId() {
        return mOriginTrackSourceId;
    }

    public long getDateModified() {
        return mDateModified;
    }

    public long getDateAdded() {
        return mDateAdded;
    }

    /**
     * Writes the same thirteen columns that fromCursor reads. The playlist_item_source_id column
     * holds the origin source id, not mSourceId. mSourceId, mBPM and the recordable flag are not
     * written, so they are lost on a database round trip.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("playlist_item_id", mId);
        values.put("playlist_item_title", mTitle);
        values.put("playlist_item_artist", mArtist);
        values.put("playlist_item_album", mAlbum);
        values.put("playlist_item_cover", mCover);
        values.put("playlist_item_duration", mDuration);
        values.put("playlist_item_info", mInfo);
        values.put("playlist_id", mPlaylistId);
        values.put("playlist_item_data_type", mOriginTrackDataType);
        values.put("playlist_item_source_id", mOriginTrackSourceId);
        values.put("playlist_item_origin_track_id", mOriginTrackId);
        values.put("playlist_item_date_added", mDateAdded);
        values.put("playlist_item_date_modified", mDateModified);
        return values;
    }

    @Override
    public boolean canBeRecorded() {
        return mCanBeRecorded;
    }

    @Override
    public void setCanBeRecorded(boolean canBeRecorded) {
        mCanBeRecorded = canBeRecorded;
    }

}
