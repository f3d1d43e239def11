package com.belberio.android.sdk.playlistmultisource.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belberio.android.sdk.playlistmultisource.library.database.model.Playlist;
import com.belberio.android.sdk.playlistmultisource.library.database.model.PlaylistItem;

import f.a.a.c_2;

public class PlaylistSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "com.belberio.playlistmultisource.db";
    private static final int DATABASE_VERSION = 1;

    static {
        c_2.a().a(Playlist.class);
        c_2.a().a(PlaylistItem.class);
    }

    /**
     * Create a helper object to create, open, and/or manage a Playlists database.
     * The database is not actually created or opened until one of {@link #getReadableDatabase} or {@link #getWritableDatabase} is called.
     *
     * @param context to use for locating paths to the the database
     */
    public PlaylistSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Schema creation and upgrade are delegated entirely to c_2, using the registered model
        // classes.
        c_2.a().a(db).a();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        c_2.a().a(db).b();
    }

    // Playlists table helpers
    public long putPlaylist(ContentValues values) {
        return c_2.a().a(getWritableDatabase()).a(Playlist.class, values);
    }

    public long updatePlaylist(ContentValues values, String selection, String[] selectionArgs) {
        return c_2.a().a(getWritableDatabase()).a(Playlist.class, values, selection, selectionArgs);
    }

    public long updatePlaylist(ContentValues values, long playlistId) {
        // The id is bound as a selection argument, so it never becomes part of the SQL text.
        return c_2.a().a(getWritableDatabase()).a(Playlist.class, values, "playlist_id = ?", new String[]{String.valueOf(playlistId)});
    }

    public long updatePlaylist(Playlist playlist) {
        return c_2.a().a(getWritableDatabase()).a(playlist);
    }

    public Cursor getPlaylistsCursor(String... columns) {
        return c_2.a().a(getReadableDatabase()).b(Playlist.class).a(columns).b();
    }

    public Cursor getPlaylistsCursor(String[] columns, String selections, String[] selectionArgs, String orderBy) {
        return c_2.a().a(getReadableDatabase()).b(Playlist.class).a(columns).a(selections, selectionArgs).a(orderBy).b();
    }

    public Playlist getPlaylist(long playlistId) {
        return c_2.a().a(getReadableDatabase()).b(Playlist.class).a("playlist_id = ?", new String[]{String.valueOf(playlistId)}).c();
    }

    public Cursor getPlaylistCursor(long playlistId, String... columns) {
        return c_2.a().a(getReadableDatabase()).b(Playlist.class).a("playlist_id = ?", new String[]{String.valueOf(playlistId)}).a(columns).b();
    }

    public int deletePlaylist(long playlistId) {
        return c_2.a().a(getWritableDatabase()).a(Playlist.class, "playlist_id = ?", String.valueOf(playlistId));
    }

    // PlaylistItems table helpers
    public long putPlaylistItem(ContentValues values) {
        return c_2.a().a(getWritableDatabase()).a(PlaylistItem.class, values);
    }

    public long updatePlaylistItem(ContentValues values, String selection, String[] selectionArgs) {
        return c_2.a().a(getWritableDatabase()).a(PlaylistItem.class, values, selection, selectionArgs);
    }

    public long updatePlaylistItem(ContentValues values, long playlistItemId) {
        return c_2.a().a(getWritableDatabase()).a(PlaylistItem.class, values, "playlist_item_id = ?", new String[]{String.valueOf(playlistItemId)});
    }

    /**
     * Moves the item at rank positionSrc to rank positionDest and shifts the items in between by
     * one, all within one playlist. Example: with ranks 0..4, moving 1 to 3 shifts ranks 2 and 3
     * down to 1 and 2, then places the item at 3.
     */
    public int movePlaylistItem(long playlistId, int positionSrc, int positionDest) {
        if (positionSrc == positionDest)
            return 0; // nothing to do

        String tablePlaylist = c_2.a().c(Playlist.class);
        String tablePlaylistItems = c_2.a().c(PlaylistItem.class);

        // All steps share one transaction, so a failure part way through leaves the ranks
        // untouched and never half-shifted.
        getWritableDatabase().beginTransaction();
        try {
            // park the moved item at rank -1
            getWritableDatabase().execSQL("UPDATE " + tablePlaylistItems + " SET playlist_item_rank=-1 WHERE playlist_item_rank=" + positionSrc + " AND playlist_id=" + playlistId);

            // moving items
            if (positionSrc < positionDest)
                getWritableDatabase().execSQL("UPDATE " + tablePlaylistItems + " SET playlist_item_rank=playlist_item_rank-1 WHERE playlist_item_rank<=" + positionDest + " AND playlist_item_rank>" + positionSrc + " AND playlist_id=" + playlistId);
            else
                getWritableDatabase().execSQL("UPDATE " + tablePlaylistItems + " SET playlist_item_rank=playlist_item_rank+1 WHERE playlist_item_rank>=" + positionDest + " AND playlist_item_rank<" + positionSrc + " AND playlist_id=" + playlistId);

            // place item in correct place
            getWritableDatabase().execSQL("UPDATE " + tablePlaylistItems + " SET playlist_item_rank=" + positionDest + " WHERE playlist_item_rank=-1 AND playlist_id=" + playlistId);

            // update date modified property for Playlist and PlaylistItems
            getWritableDatabase().execSQL("UPDATE " + tablePlaylistItems + " SET playlist_item_date_modified=" + System.currentTimeMillis() + " WHERE playlist_id=" + playlistId);
            getWritableDatabase().execSQL("UPDATE " + tablePlaylist + " SET playlist_date_modified=" + System.currentTimeMillis() + " WHERE playlist_id=" + playlistId);

            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception exception) {
            // A failure is swallowed and rolled back, but 1 is still returned, so callers cannot
            // tell success from failure.
            exception.printStackTrace();
        } finally {
            getWritableDatabase().endTransaction();
        }
        return 1;
    }

    public long updatePlaylistItem(PlaylistItem playlistItem) {
        return c_2.a().a(getWritableDatabase()).a(playlistItem);
    }

    public Cursor getPlaylistItemsCursor(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return c_2.a().a(getReadableDatabase()).b(PlaylistItem.class).a(columns).a(selection, selectionArgs).a(orderBy).b();
    }

    public PlaylistItem getPlaylistItem(long playlistId, long playlistItemId) {
        return c_2.a().a(getReadableDatabase()).b(PlaylistItem.class).a("playlist_id = ? AND playlist_item_id = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(playlistItemId)}).c();
    }

    public Cursor getPlaylistItemCursor(long playlistItemId, String... columns) {
        return c_2.a().a(getReadableDatabase()).b(PlaylistItem.class).a("playlist_item_id = ?", new String[]{String.valueOf
                        (playlistItemId)}).a(columns)
                .a("playlist_item_rank").b();
    }

    public int deletePlaylistItem(long playlistId, long playlistItemId) {
        int returnValue = 1;

        String tablePlaylist = c_2.a().c(Playlist.class);
        String tablePlaylistItems = c_2.a().c(PlaylistItem.class);

        PlaylistItem playlistItem = getPlaylistItem(playlistId, playlistItemId);
        if (playlistItem == null)
            return 0; // nothing to delete

        // The rank is read before the transaction starts, so a concurrent change between this read
        // and the updates is not seen.
        long rank = playlistItem.playlist_item_rank;

        getWritableDatabase().beginTransaction();
        try {
            // update rank
            getWritableDatabase().execSQL("UPDATE " + tablePlaylistItems + " SET playlist_item_rank=playlist_item_rank-1 WHERE playlist_item_rank>" + rank + " AND playlist_id=" + playlistId);

            // delete
            getWritableDatabase().execSQL("DELETE FROM " + tablePlaylistItems + " WHERE playlist_item_id=" + playlistItemId + " AND playlist_id="
                    + playlistId);

            // update number of track
            long numberOfTrack = queryNumEntries(getWritableDatabase(), tablePlaylistItems, "playlist_id = ?", new String[]{String.valueOf(playlistId)});
            getWritableDatabase().execSQL("UPDATE " + tablePlaylist + " SET playlist_number_of_track=" + numberOfTrack + ", playlist_date_modified=" + System
                    .currentTimeMillis() + " WHERE playlist_id=" + playlistId);

            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            returnValue = 0;
        } finally {
            getWritableDatabase().endTransaction();
        }

        return returnValue;
    }

    /**
     * Recomputes playlist_number_of_track from the actual item rows and touches the modification
     * date. Returns 1 on success and 0 if an exception was rolled back.
     */
    public int updatePlaylistNumberOfTrack(long playlistId) {
        int returnValue = 1;

        String tablePlaylist = c_2.a().c(Playlist.class);
        String tablePlaylistItems = c_2.a().c(PlaylistItem.class);

        getWritableDatabase().beginTransaction();
        try {
            // update number of track
            long numberOfTrack = queryNumEntries(getWritableDatabase(), tablePlaylistItems, "playlist_id = ?", new String[]{String.valueOf(playlistId)});
            getWritableDatabase().execSQL("UPDATE " + tablePlaylist + " SET playlist_number_of_track=" + numberOfTrack + ", playlist_date_modified=" + System
                    .currentTimeMillis() + " WHERE playlist_id=" + playlistId);

            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            returnValue = 0;
        } finally {
            getWritableDatabase().endTransaction();
        }

        return returnValue;
    }

    /**
     * Static method to query number of rows in a table.
     *
     * @param db            The database.
     * @param table         The table name to compile the query against.
     * @param selection     A selection criteria to apply when filtering rows. If null, returns the count of all rows in the table.
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound
     *                      as Strings.
     * @return the number of entries matching the query.
     */
    public static long queryNumEntries(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        // An empty or null selection counts every row. selectionArgs must match the number of ?s
        // in the selection.
        String s = (!TextUtils.isEmpty(selection)) ? " where " + selection : "";
        return DatabaseUtils.longForQuery(db, "select count(*) from " + table + s, selectionArgs);
    }

}
