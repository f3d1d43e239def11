/*
 * Stores playlists and their items in one SQLite database, whose tables Cupboard derives from the
 * Playlist and PlaylistItem classes registered in the static block. Simple inserts, updates, reads
 * and deletes go through Cupboard on the helper's readable or writable database. Moving and
 * deleting items must keep rank order, track count and modification times in step, so these use
 * raw SQL inside a transaction. There, ranks of neighbouring items are shifted so that no gap or
 * duplicate appears among the remaining positions. Track counts are recomputed by counting item
 * rows with queryNumEntries.
 */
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

import nl.qbusict.cupboard.CupboardFactory;

public class PlaylistSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "com.belberio.playlistmultisource.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases when they are
     * next opened.
     */
    private static final int DATABASE_VERSION = 1;

    static {
        // Registration runs once, when the class loads, before any instance can reach onCreate;
        // createTables only knows about registered classes.
        CupboardFactory.cupboard().register(Playlist.class);
        CupboardFactory.cupboard().register(PlaylistItem.class);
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
        // Schema creation and upgrade are delegated entirely to CupboardFactory, using the registered model
        // classes.
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cupboard upgradeTables is applied whatever the old and new versions are, so schema
        // changes come only from the current model classes.
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }

    // Playlists table helpers
    public long putPlaylist(ContentValues values) {
        // Builds the row from the ContentValues keys and returns Cupboard's put result.
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(Playlist.class, values);
    }

    public long updatePlaylist(ContentValues values, String selection, String[] selectionArgs) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).update(Playlist.class, values, selection, selectionArgs);
    }

    public long updatePlaylist(ContentValues values, long playlistId) {
        // The id is turned into a bound selection argument instead of being written into the SQL
        // string.
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).update(Playlist.class, values, "playlist_id = ?", new String[]{String.valueOf(playlistId)});
    }

    public long updatePlaylist(Playlist playlist) {
        // Writes the whole entity through Cupboard's put, not just changed columns.
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(playlist);
    }

    public Cursor getPlaylistsCursor(String... columns) {
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(Playlist.class).withProjection(columns).getCursor();
    }

    public Cursor getPlaylistsCursor(String[] columns, String selections, String[] selectionArgs, String orderBy) {
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(Playlist.class).withProjection(columns).withSelection(selections, selectionArgs).orderBy(orderBy).getCursor();
    }

    public Playlist getPlaylist(long playlistId) {
        // Cupboard's get() yields the first matching row mapped to a Playlist, or null if none
        // matches.
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(Playlist.class).withSelection("playlist_id = ?", new String[]{String.valueOf(playlistId)}).get();
    }

    public Cursor getPlaylistCursor(long playlistId, String... columns) {
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(Playlist.class).withSelection("playlist_id = ?", new String[]{String.valueOf(playlistId)}).withProjection(columns).getCursor();
    }

    public int deletePlaylist(long playlistId) {
        // Only the Playlist row is removed; item rows carrying this playlist_id are not touched
        // here.
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).delete(Playlist.class, "playlist_id = ?", String.valueOf(playlistId));
    }

    // PlaylistItems table helpers
    public long putPlaylistItem(ContentValues values) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(PlaylistItem.class, values);
    }

    public long updatePlaylistItem(ContentValues values, String selection, String[] selectionArgs) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).update(PlaylistItem.class, values, selection, selectionArgs);
    }

    public long updatePlaylistItem(ContentValues values, long playlistItemId) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).update(PlaylistItem.class, values, "playlist_item_id = ?", new String[]{String.valueOf(playlistItemId)});
    }

    public int movePlaylistItem(long playlistId, int positionSrc, int positionDest) {
        // Equal positions return 0 before any transaction is opened.
        if (positionSrc == positionDest)
            return 0; // nothing to do

        String tablePlaylist = CupboardFactory.cupboard().getTable(Playlist.class);
        String tablePlaylistItems = CupboardFactory.cupboard().getTable(PlaylistItem.class);

        // SQLiteOpenHelper keeps the opened database, so every getWritableDatabase() call below
        // hits the same connection and joins this transaction.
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

            // If an exception skips this line, endTransaction rolls back every statement above.
            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            getWritableDatabase().endTransaction();
        }
        return 1;
    }

    public long updatePlaylistItem(PlaylistItem playlistItem) {
        return CupboardFactory.cupboard().withDatabase(getWritableDatabase()).put(playlistItem);
    }

    public Cursor getPlaylistItemsCursor(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(PlaylistItem.class).withProjection(columns).withSelection(selection, selectionArgs).orderBy(orderBy).getCursor();
    }

    /**
     * Both ids must match, so an item id belonging to another playlist yields null.
     */
    public PlaylistItem getPlaylistItem(long playlistId, long playlistItemId) {
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(PlaylistItem.class).withSelection("playlist_id = ? AND playlist_item_id = ?",
                new String[]{String.valueOf(playlistId), String.valueOf(playlistItemId)}).get();
    }

    public Cursor getPlaylistItemCursor(long playlistItemId, String... columns) {
        // Selection is by item id alone, so the playlist is not checked here, unlike
        // getPlaylistItem.
        return CupboardFactory.cupboard().withDatabase(getReadableDatabase()).query(PlaylistItem.class).withSelection("playlist_item_id = ?", new String[]{String.valueOf
                        (playlistItemId)}).withProjection(columns)
                .orderBy("playlist_item_rank").getCursor();
    }

    /**
     * Returns 0 when the item does not exist in that playlist or any statement fails, and 1
     * otherwise.
     */
    public int deletePlaylistItem(long playlistId, long playlistItemId) {
        int returnValue = 1;

        String tablePlaylist = CupboardFactory.cupboard().getTable(Playlist.class);
        String tablePlaylistItems = CupboardFactory.cupboard().getTable(PlaylistItem.class);

        PlaylistItem playlistItem = getPlaylistItem(playlistId, playlistItemId);
        if (playlistItem == null)
            return 0; // nothing to delete

        // The rank is read before the transaction starts and then decides which later items move
        // up.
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
            // The rollback in endTransaction undoes the rank shift and delete together, and the
            // caller is told 0.
            returnValue = 0;
        } finally {
            getWritableDatabase().endTransaction();
        }

        return returnValue;
    }

    /**
     * Recounts the playlist's item rows and stores that count along with the current time; returns
     * 1 on success and 0 on failure.
     */
    public int updatePlaylistNumberOfTrack(long playlistId) {
        int returnValue = 1;

        String tablePlaylist = CupboardFactory.cupboard().getTable(Playlist.class);
        String tablePlaylistItems = CupboardFactory.cupboard().getTable(PlaylistItem.class);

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
        // A null or empty selection counts the whole table; otherwise "playlist_id = ?" becomes
        // "select count(*) from T where playlist_id = ?".
        String s = (!TextUtils.isEmpty(selection)) ? " where " + selection : "";
        // The selection arguments are bound to the ? placeholders in order, and the single long
        // result is returned.
        return DatabaseUtils.longForQuery(db, "select count(*) from " + table + s, selectionArgs);
    }

}
