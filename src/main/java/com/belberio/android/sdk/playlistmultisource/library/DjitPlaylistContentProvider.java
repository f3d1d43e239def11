/*
 * A ContentProvider that serves playlists and their items from a SQLite store behind
 * PlaylistSQLiteOpenHelper. onCreate builds the UriMatcher under the authority given by
 * DjitPlaylistContract, and each entry point sends its work to the helper by match code. Inserts
 * fill in missing or zero ids and timestamps, then either add a row or update the one that already
 * has that id. Deleting a playlist keeps the row and sets playlist_state to 1; insert will not
 * revive such a playlist. Writes that change data call notifyChange so cursors registered on those
 * URIs can re-query.
 */
package com.belberio.android.sdk.playlistmultisource.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.belberio.android.sdk.playlistmultisource.library.contract.DjitPlaylistContract;
import com.belberio.android.sdk.playlistmultisource.library.database.PlaylistSQLiteOpenHelper;
import com.belberio.android.sdk.playlistmultisource.library.database.model.Playlist;

public class DjitPlaylistContentProvider extends ContentProvider
{
	/**
	 * Indexes into uri.getPathSegments(). For "playlist/42/playlistItem/7" the segments are
	 * [playlist, 42, playlistItem, 7], so index 1 gives 42 and index 3 gives 7.
	 */
	public static final int PATH_SEGMENT_PLAYLIST_ID = 1;
	private static final int PATH_SEGMENT_PLAYLIST_ITEM_ID = 3;

	private static final String TAG = DjitPlaylistContentProvider.class.getName();

	/**
	 * Match codes that mUriMatcher returns. Each public entry point switches on them, and any
	 * other code throws.
	 */
	private static final int PLAYLISTS = 1;
	private static final int PLAYLISTS_ID = 2;
	private static final int PLAYLIST_ITEMS = 3;
	private static final int PLAYLIST_ITEMS_ID = 4;
	private static final int PLAYLIST_ITEMS_MOVE = 5;
	
	/**
	 * Authority used to register the URI patterns and to build the URIs that insert returns, so it
	 * must match what clients resolve against.
	 */
	private String mProviderName;
	private UriMatcher mUriMatcher;
	private PlaylistSQLiteOpenHelper mPlaylistSQLiteOpenHelper;

	@Override
	public boolean onCreate()
	{
		Context context = getContext();
		// Must run before any query, insert, update or delete, since all of them depend on
		// mUriMatcher and mProviderName.
		initUriMatcher();

		mPlaylistSQLiteOpenHelper = new PlaylistSQLiteOpenHelper(context);

		// Opens or creates the database now, at startup, instead of on first access. The provider
		// reports success only when a writable handle comes back.
		return mPlaylistSQLiteOpenHelper.getWritableDatabase() != null;
	}

	private void initUriMatcher()
	{
		mProviderName = DjitPlaylistContract.getLocalProviderName(getContext());
		Log.d(TAG, "initUriMatcher : " + mProviderName);
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(mProviderName, "playlist", PLAYLISTS);
		mUriMatcher.addURI(mProviderName, "playlist/#", PLAYLISTS_ID);
		mUriMatcher.addURI(mProviderName, "playlist/#/playlistItem", PLAYLIST_ITEMS);
		// "#" matches digits only, so the literal "move" segment below cannot match this item-id
		// pattern and goes to PLAYLIST_ITEMS_MOVE instead.
		mUriMatcher.addURI(mProviderName, "playlist/#/playlistItem/#", PLAYLIST_ITEMS_ID);
		mUriMatcher.addURI(mProviderName, "playlist/#/playlistItem/move", PLAYLIST_ITEMS_MOVE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Log.d(TAG, "query : " + uri);
		Cursor cursor = null;
		// The playlist id segment of a PLAYLIST_ITEMS URI is not read here. Callers narrow items
		// to one playlist through selection and selectionArgs.
		switch (mUriMatcher.match(uri))
		{
			case PLAYLISTS:
				cursor = mPlaylistSQLiteOpenHelper.getPlaylistsCursor(projection, selection, selectionArgs, sortOrder);
				// Registering the request URI lets notifyChange calls on this URI or its
				// descendants, such as a new playlist's URI, reach observers of this cursor.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			case PLAYLISTS_ID:
				long playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
				cursor = mPlaylistSQLiteOpenHelper.getPlaylistCursor(playlistId, projection);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			case PLAYLIST_ITEMS:
				cursor = mPlaylistSQLiteOpenHelper.getPlaylistItemsCursor(projection, selection, selectionArgs, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			case PLAYLIST_ITEMS_ID:
				long playlistItemId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ITEM_ID));
				cursor = mPlaylistSQLiteOpenHelper.getPlaylistItemCursor(playlistItemId, projection);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		final String type;

        // Unknown URIs, including the move URI, throw here rather than returning null.
        switch(mUriMatcher.match(uri)) {
            case PLAYLISTS:
				type = "vnd.android.cursor.dir/vnd.djit.playlist.playlists";
                break;
            case PLAYLISTS_ID:
				type = "vnd.android.cursor.dir/vnd.djit.playlist.playlists";
                break;
			case PLAYLIST_ITEMS:
				type = "vnd.android.cursor.dir/vnd.djit.playlist.playlistitems";
				break;
            case PLAYLIST_ITEMS_ID:
				type = "vnd.android.cursor.dir/vnd.djit.playlist.playlistitems";
                break;
            default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return type;
	}

    /**
     * Insert an array of data into db.
     *
     * @param uri identify the type of content to insert.
     * @param values array of data to insert.
     * @return number of row affected.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
	{
        int numberOfLine = 0;
        // Base for generated ids. It is incremented once per value that lacks an id, so rows in
        // one batch get distinct ids. With a start of T, the first missing id becomes T+1 and the
        // second T+2.
        long timeStamp = System.currentTimeMillis();
        
		switch (mUriMatcher.match(uri))
		{
			case PLAYLISTS:
                for(ContentValues value : values) {
                    if (!value.containsKey("playlist_id") || value.getAsLong("playlist_id") == 0) {
                        timeStamp = timeStamp + 1;
                        value.put("playlist_id", timeStamp);
                    }
                }
                // Each row goes through insert, so it gets the same defaults, upsert logic and
                // change notification as a single insert. An IllegalArgumentException, such as an
                // item without playlist_id, is logged and that row is skipped.
                for (ContentValues aValues : values) {
					try
                    {
                        if(insert(uri, aValues) != null) {
                            numberOfLine++;
                        }
                    }catch (IllegalArgumentException e) {
						e.printStackTrace();
                    }
				}
				break;
			case PLAYLIST_ITEMS:
                for(ContentValues value : values) {
                    if (!value.containsKey("playlist_item_id") || value.getAsLong("playlist_item_id") == 0) {
                        timeStamp = timeStamp + 1;
                        value.put("playlist_item_id", timeStamp);
                    }
                }
				for (ContentValues aValues : values)
				{
					try
					{
                        if(insert(uri, aValues) != null) {
                            numberOfLine++;
                        }
					}
					catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}
				}
				break;
			default:
				// Only the two collection URIs accept bulk inserts.
				throw new SQLException("Failed to add a record into " + uri);
		}

		return numberOfLine;
	}

    /**
     * @param values data to insert.
     * @return playlist uri
     */
	private Uri insertPlaylist(ContentValues values)
	{
		Uri playlistUri = null;

		// A value of zero counts as missing, so callers may pass 0 to request the default.
		if (!values.containsKey("playlist_date_modified") || values.getAsLong("playlist_date_modified") == 0)
		{
			values.put("playlist_date_modified", System.currentTimeMillis());
		}
		if (!values.containsKey("playlist_date_added") || values.getAsLong("playlist_date_added") == 0)
		{
			values.put("playlist_date_added", System.currentTimeMillis());
		}
		if (!values.containsKey("playlist_state"))
		{
			values.put("playlist_state", 0);
		}
		// When bulkInsert has already filled playlist_id, this default is not applied.
		if (!values.containsKey("playlist_id") || values.getAsLong("playlist_id") == 0)
		{
			values.put("playlist_id", System.currentTimeMillis());
		}

        long idPlaylist = values.getAsLong("playlist_id");

		// Upsert by id. A new id is inserted, and an existing row is updated unless its
		// playlist_state is 1, the value that delete sets. In that case nothing is written and
		// null is returned, so insert sends no notification.
		Playlist playlist = mPlaylistSQLiteOpenHelper.getPlaylist(idPlaylist);

		if (playlist == null)
		{
			// A URI is built only when the helper reports a positive result for the insert.
			if(mPlaylistSQLiteOpenHelper.putPlaylist(values) > 0) {
                playlistUri = new DjitPlaylistContract.Playlists.UriBuilder().with(mProviderName).setPlaylistId(idPlaylist).build();
            }
		}
		else if (playlist.playlist_state != 1)
		{
			//the playlist exist, update it
			mPlaylistSQLiteOpenHelper.updatePlaylist(values, idPlaylist);
            // The URI is returned whatever the update touched, because the update's return value
            // is not checked.
            playlistUri = new DjitPlaylistContract.Playlists.UriBuilder().with(mProviderName).setPlaylistId(idPlaylist).build();
		}

		return playlistUri;
	}

    /**
     * @param values data to insert.
     * @return playlist item uri
     */
	private Uri insertPlaylistItem(ContentValues values)
	{
		Uri playlistItemUri = null;
		// Items must name their playlist. Zero is rejected as well, and bulkInsert catches this
		// exception per row.
		if (!values.containsKey("playlist_id") || values.getAsLong("playlist_id") == 0)
		{
			throw new IllegalArgumentException("need to add playlistId : DjitPlaylistContract.PlaylistItems.PLAYLIST_ID");
		}
		else
        {
			if (!values.containsKey("playlist_item_date_modified") || values.getAsLong("playlist_item_date_modified") == 0)
			{
				values.put("playlist_item_date_modified", System.currentTimeMillis());
			}
			if (!values.containsKey("playlist_item_date_added") || values.getAsLong("playlist_item_date_added") == 0)
			{
				values.put("playlist_item_date_added", System.currentTimeMillis());
			}
            if (!values.containsKey("playlist_item_id") || values.getAsLong("playlist_item_id") == 0)
            {
                values.put("playlist_item_id", System.currentTimeMillis());
            }

            long playlistId = values.getAsLong("playlist_id");
            long playlistItemId = values.getAsLong("playlist_item_id");

            // An existing item is identified by both its playlist id and its item id.
            if (mPlaylistSQLiteOpenHelper.getPlaylistItem(playlistId, playlistItemId) == null) {
                //the playlistItem doesn't exist

                //get highest rank
                Cursor cursor = mPlaylistSQLiteOpenHelper.getPlaylistItemsCursor(new String[]{"playlist_item_rank"},
                        "playlist_id = ?", new String[]{String.valueOf(playlistId)},
                        "playlist_item_rank DESC");
                // New items go after the current last one. The query sorts ranks in descending
                // order, so the first row holds the maximum: with ranks 0, 1 and 2 the new item
                // gets 3, and an empty playlist gives 0.
                int rank = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    rank = cursor.getInt(0) + 1;//increase the rank
                }
                if (cursor != null) {
                    cursor.close();
                }
                values.put("playlist_item_rank", rank);
                // The returned URI uses the row id that the helper returns, not playlist_item_id.
                // The playlist's track count is refreshed only after a successful insert.
                long playlistItemsId = mPlaylistSQLiteOpenHelper.putPlaylistItem(values);
                if (playlistItemsId > 0) {
                    playlistItemUri = new DjitPlaylistContract.PlaylistItems.UriBuilder().with(mProviderName).setPlaylistId(playlistId).setPlaylistItemId(playlistItemsId).build();
                    mPlaylistSQLiteOpenHelper.updatePlaylistNumberOfTrack(playlistId);
                }
            } else {
                //item already inserted
                values.put("playlist_item_date_modified", System.currentTimeMillis());
                // An existing item keeps its rank, since no rank is computed on this branch. Its
                // modified date is always replaced with the current time, even when the caller
                // supplied one.
                mPlaylistSQLiteOpenHelper.updatePlaylistItem(values, playlistItemId);
                playlistItemUri = new DjitPlaylistContract.PlaylistItems.UriBuilder().with(mProviderName).setPlaylistId(playlistId).setPlaylistItemId(playlistItemId).build();
            }
		}

		return playlistItemUri;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri playlistUri = null;
		Log.d(TAG, "insert : " + uri);
		// Inserts address collection URIs only, and notification happens only when a row URI comes
		// back.
		switch (mUriMatcher.match(uri))
		{
			case PLAYLISTS:
				playlistUri = insertPlaylist(values);
				if (playlistUri != null)
                {
                    getContext().getContentResolver().notifyChange(playlistUri, null);
                }
				break;
			case PLAYLIST_ITEMS:
				playlistUri = insertPlaylistItem(values);
				if (playlistUri != null)
                {
                    getContext().getContentResolver().notifyChange(playlistUri, null);
                }
				break;
			default:
				throw new SQLException("Failed to add a record into " + uri);
		}

		return playlistUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = 0;
		switch (mUriMatcher.match(uri))
		{
			// Soft delete: the playlist row stays with playlist_state set to 1 and a fresh
			// modified date. The returned count comes from that update, and selection is ignored.
			case PLAYLISTS_ID:
                long playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
                Playlist playlist = mPlaylistSQLiteOpenHelper.getPlaylist(playlistId);
                if(playlist != null) {
                    playlist.playlist_date_modified = System.currentTimeMillis();
                    playlist.playlist_state = 1;
                    count = (int) mPlaylistSQLiteOpenHelper.updatePlaylist(playlist);
                }
				break;
			case PLAYLIST_ITEMS_ID:
                // Both ids from the item URI are passed, so an item id under a different playlist
                // does not match.
                long playlistIdTmp = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
				long playlistItemId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ITEM_ID));
				count = mPlaylistSQLiteOpenHelper.deletePlaylistItem(playlistIdTmp, playlistItemId);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies on the request URI even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		Log.d(TAG, "update : " + uri);
		int count = 0;
		switch (mUriMatcher.match(uri))
		{
			case PLAYLISTS_ID:
				long playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
				// The modified date is always overwritten with the current time, whatever value
				// the caller passed.
				values.put("playlist_date_modified", System.currentTimeMillis());
	            if (!values.containsKey("playlist_date_added") || values.getAsLong("playlist_date_added") == 0)
	            {
	                values.put("playlist_date_added", System.currentTimeMillis());
	            }
	            // Every playlist update must carry a non-empty name, so a partial update without
	            // playlist_name is rejected before anything is written.
	            if(!values.containsKey("playlist_name") || values.getAsString("playlist_name").isEmpty()) {
	            	throw new IllegalArgumentException("playlist name can't be null or empty");
	            }

				count = (int) mPlaylistSQLiteOpenHelper.updatePlaylist(values, playlistId);
				break;
			case PLAYLIST_ITEMS_ID:
				// Only the item id segment is used, so the playlist id in the URI has no effect on
				// which row is updated.
				long playlistItemId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ITEM_ID));
				values.put("playlist_item_date_modified", System.currentTimeMillis());
	            if (!values.containsKey("playlist_item_date_added") || values.getAsLong("playlist_item_date_added") == 0)
	            {
	                values.put("playlist_item_date_added", System.currentTimeMillis());
	            }
	            count = (int) mPlaylistSQLiteOpenHelper.updatePlaylistItem(values, playlistItemId);
	            break;
            case PLAYLIST_ITEMS_MOVE:
                playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
                // Expects a URI such as playlist/42/playlistItem/move?from=2&to=5. A missing or
                // non-numeric parameter makes Integer.valueOf throw NumberFormatException.
                int from = Integer.valueOf(uri.getQueryParameter("from"));
                int to = Integer.valueOf(uri.getQueryParameter("to"));
                count = mPlaylistSQLiteOpenHelper.movePlaylistItem(playlistId, from, to);
                break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Notifies on the request URI for every successful case, including the move.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
