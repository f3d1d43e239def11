package com.belberio.android.sdk.multisourcelib;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Various Helpful accesses to the MediaStore API.
 */
public final class MediaStoreHelper {

    private static final long[] EMPTY_IDS = new long[]{};


    /*****************************************************************************/
    // STATIC METHOD (PUBLIC)
    /*****************************************************************************/

    /**
     * Reads the IDs of the entries in a cursor.
     * @param cursor A cursor with a view on the Audio IDs.
     * @return A list of ID values for the track ID column.
     */
    public static long[] readIds(Cursor cursor) {
        // A null cursor gives the shared empty array, which must not be written to.
        if (cursor == null) {
            return EMPTY_IDS;
        }

        int len = cursor.getCount();
        long[] list = new long[len];
        // Rows are read in the cursor's order; with zero rows the loop never reads.
        cursor.moveToFirst();

        int columnIndex;
        // Playlist member cursors expose AUDIO_ID; other audio cursors fall back to _ID, and the
        // second lookup throws if neither exists.
        try {
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        }
        catch (IllegalArgumentException ex) {
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        }

        for (int i = 0; i < len; i++) {
            list[i] = cursor.getLong(columnIndex);
            cursor.moveToNext();
        }

        return list;
    }


    /*****************************************************************************/
    // STATIC METHOD (PUBLIC) - GETTERS
    /*****************************************************************************/

    /**
     * Retrieves the MediaStore audio_ids of an Album.
     * @param context A Context to access the content resolver.
     * @param albumID The album id of the album.
     * @return A Set of audio_ids.
     */
    public static long[] getAlbumTrackIds(Context context, final long albumID) {

        String [] projection = new String[] {
                MediaStore.Audio.Media._ID,
        };
        // The album id is a long joined straight into the SQL; IS_MUSIC=1 leaves out ringtones and
        // similar.
        String selection = MediaStore.Audio.Media.ALBUM_ID + "=" + albumID + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
        // Sorted by track number, so the IDs follow album order.
        Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Audio.Media.TRACK);
        long [] set;

        if (cursor != null) {
            // The cursor is closed here once read; readIds does not close it.
            set = readIds(cursor);
            cursor.close();
        }
        else {
            set = EMPTY_IDS;
        }

        return set;
    }

    /**
     * Retrieves the MediaStore audio_ids of a Playlist.
     * @param context A Context to access the content resolver.
     * @param playlistID The playlist id.
     * @return A Set of audio_ids.
     */
    public static long[] getPlaylistTrackIds(Context context, final long playlistID) {

        String [] projection = new String[] {
                MediaStore.Audio.Playlists.Members.AUDIO_ID
        };

        // Rows sorted by play order keep the IDs in playlist sequence.
        Cursor cursor = query(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID), projection,
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);

        long [] set;
        if (cursor != null) {
            set = readIds(cursor);
            cursor.close();
        }
        else {
            set = EMPTY_IDS;
        }

        return set;
    }


    /**
     * Run a query over a content resolver.
     * @param context A Context used
     * @param uri The URI, using the content:// scheme, for the content to retrieve.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param selection A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself).
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @param limit The limit for the amount of values to return,
     * @return A Cursor object, which is positioned before the first entry, or NULL.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder, int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();

            // With no resolver the method falls through to return null.
            if (resolver == null) {
            /* nothing */
            }
            else {
                // A limit of zero or less adds no parameter, e.g. limit 20 appends "limit=20" to
                // the URI.
                if (limit > 0) {
                    uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
                }

                return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            }
        }
        catch (UnsupportedOperationException ignored) {
        /* nothing */
        }
        return null;
    }

    /**
     * Run a query over a content resolver.
     * @param context A Context used
     * @param uri The URI, using the content:// scheme, for the content to retrieve.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param selection A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself).
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A Cursor object, which is positioned before the first entry, or NULL.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        // Zero means no limit.
        return query(context, uri, projection, selection, selectionArgs, sortOrder, 0);
    }

}
