/*
 * Represents a playlist row as an implementation of the Playlist data model. It is built field by
 * field or from a Cursor, checked in build, and written back through toContentValues under the
 * same column names that fromCursor reads. The Builder mutates one private instance and build
 * hands out that instance after validation, so the result carries any state set before the call.
 * Deleting is a state change, not a removal: delete sets the state that toContentValues then
 * persists.
 */
package com.belberio.android.sdk.playlistmultisource.library.djitplaylist;

import android.content.ContentValues;
import android.database.Cursor;

import com.sdk.android.djit.datamodels.Playlist;

public class DjitPlaylist implements Playlist {

    public static class Builder {
        private DjitPlaylist mPlaylist;

        public Builder() {
            mPlaylist = new DjitPlaylist();
        }

        /**
         * Matches columns by name, so column order does not matter and unknown columns are
         * skipped. A column absent from the cursor leaves its field at the default or at the value
         * set earlier. The cursor must already be positioned on a row.
         */
        public Builder fromCursor(Cursor cursor) {
            String[] cols = cursor.getColumnNames();
            for (int i = 0; i < cols.length; i++) {
                if (cols[i].equals("playlist_id")) {
                    mPlaylist.mPlaylistId = cursor.getLong(i);
                } else if (cols[i].equals("playlist_name")) {
                    mPlaylist.mName = cursor.getString(i);
                } else if (cols[i].equals("playlist_number_of_track")) {
                    mPlaylist.mNumberOfTrack = cursor.getInt(i);
                } else if (cols[i].equals("playlist_date_added")) {
                    mPlaylist.mDateAdded = cursor.getLong(i);
                } else if (cols[i].equals("playlist_date_modified")) {
                    mPlaylist.mDateModified = cursor.getLong(i);
                } else if (cols[i].equals("playlist_state")) {
                    mPlaylist.mState = cursor.getInt(i);
                }
            }
            return this;
        }

        public Builder setId(long playlistId) {
            mPlaylist.mPlaylistId = playlistId;
            return this;
        }

        public Builder setName(String name) {
            mPlaylist.mName = name;
            return this;
        }

        public Builder setNumberOfTrack(int number) {
            mPlaylist.mNumberOfTrack = number;
            return this;
        }

        /**
         * An id of 0 or a null or empty name throws IllegalArgumentException. setId and setName,
         * or a cursor holding both columns, must therefore come before this call.
         */
        public DjitPlaylist build() {
            if (mPlaylist.mPlaylistId == 0) {
                throw new IllegalArgumentException("playlistId can't be equals to 0");
            }
            if (mPlaylist.mName == null || mPlaylist.mName.isEmpty()) {
                throw new IllegalArgumentException("name can't be null or empty");
            }
            // The date added is stamped with the current time only when none was set, so a value
            // read from a cursor is kept.
            if (mPlaylist.mDateAdded == 0) {
                mPlaylist.setDateAdded(System.currentTimeMillis());
            }
            return mPlaylist;
        }

    }

    private long mPlaylistId;
    private String mName;
    private int mNumberOfTrack;

    private long mDateAdded;
    private long mDateModified;
    private int mState;

    private DjitPlaylist() {
    }

    @Override
    public String getPlaylistName() {
        return mName;
    }

    @Override
    public int getPlaylistNbTrack() {
        return mNumberOfTrack;
    }

    @Override
    public String getDataId() {
        // The numeric id as text; for example 42 becomes "42".
        return String.valueOf(mPlaylistId);
    }

    @Override
    public int getSourceId() {
        // Fixed at 0 for every playlist, and setSourceId below leaves it unchanged.
        return 0;
    }

    @Override
    public void setSourceId(int sourceId) {
        //not implemented
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public String getCover(int width, int height) {
        return null;
    }

    public long getDateModified() {
        return mDateModified;
    }

    public int getState() {
        return mState;
    }

    public void delete() {
        // state 1 marks the playlist as deleted
        mState = 1;
    }

    public void setDateAdded(long dateAdded) {
        mDateAdded = dateAdded;
    }

    /**
     * Writes all six columns that fromCursor reads, so a row written here and read back restores
     * the same values. Numbers that were never set are written as 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("playlist_id", mPlaylistId);
        values.put("playlist_name", mName);
        values.put("playlist_number_of_track", mNumberOfTrack);
        values.put("playlist_date_added", mDateAdded);
        values.put("playlist_date_modified", mDateModified);
        values.put("playlist_state", mState);
        return values;
    }

}
