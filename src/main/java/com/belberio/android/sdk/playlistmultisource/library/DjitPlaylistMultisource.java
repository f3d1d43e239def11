/*
 * Keeps playlists and their tracks in a content provider reached through the application context,
 * and copies some writes to a list of other named providers. `init` must run before any other
 * call, because every query and write goes through the context it stores. `setDjitTrackBuilder`
 * must run before tracks are added, because each track conversion uses that builder.
 * `updateProvider` reads playlists from every registered provider and merges them into the local
 * provider with one bulk insert. The read methods return playlists in state 0 and tracks ordered
 * by rank, and most catalogue lookups throw `UnsupportedOperationException`.
 */
package com.belberio.android.sdk.playlistmultisource.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belberio.android.sdk.playlistmultisource.library.contract.DjitPlaylistContract.PlaylistItems;
import com.belberio.android.sdk.playlistmultisource.library.contract.DjitPlaylistContract.Playlists;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitPlaylist;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack.DjitTrackBuilder;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.playlist.PlaylistEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DjitPlaylistMultisource extends MusicSource implements PlaylistEditor
{
    /**
     * Names of the other providers. `createPlaylist`, `addTrackToPlaylist` and `deletePlaylist`
     * copy their writes to these, and `updateProvider` reads from them. `addProviderToNotify`
     * keeps the list free of nulls, empty names and duplicates.
     */
    private List<String> mProviderList = new ArrayList<>();

    /**
     * Application context set by `init`. Until then it is null, so any provider call made before
     * `init` throws `NullPointerException`.
     */
    private Context mContext;

    /**
     * Passed to `DjitTrack.Builder.fromTrack` for every track conversion. It stays null until
     * `setDjitTrackBuilder` is called.
     */
    private DjitTrackBuilder mDjitTrackBuilder;

    public DjitPlaylistMultisource(int priority)
    {
        super(priority);
    }

    @Override
    public void init(Context context)
    {
        // Storing the application context means the reference kept here does not depend on the
        // lifetime of the context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Adds a name only once: adding "a" twice leaves the list as ["a"]. A null or empty name
     * throws `IllegalArgumentException` instead of being ignored.
     */
    public void addProviderToNotify(String providerName)
    {
        if (providerName != null && !providerName.isEmpty())
        {
            if (!mProviderList.contains(providerName))
            {
                mProviderList.add(providerName);
            }
        }
        else
        {
            throw new IllegalArgumentException("providerName can't be null or empty");
        }
    }

    public void setDjitTrackBuilder(DjitTrackBuilder djitTrackBuilder)
    {
        if (djitTrackBuilder != null)
        {
            mDjitTrackBuilder = djitTrackBuilder;
        }
        else
        {
            throw new IllegalArgumentException("djitTrackBuilder can't be null");
        }
    }

    public DjitTrackBuilder getDjitTrackBuilder()
    {
        return mDjitTrackBuilder;
    }

    /**
     * Merges playlists from the registered providers into the local provider. It first loads every
     * local playlist, then walks each provider's rows and queues inserts for new playlists and
     * deletion rows for existing ones flagged with state 1.
     */
    public void updateProvider()
    {
        //Get existing djit playlists

        Cursor cursor = null;
        List<DjitPlaylist> djitPlaylistList = new ArrayList<>();
        Uri playlistsUri = new Playlists.UriBuilder().with(mContext).build();

        // The query has no selection, so rows already in state 1 are loaded too and count as
        // existing when matched below.
        cursor = mContext.getContentResolver().query(playlistsUri, Playlists.getProjections(), null, null, null);
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                DjitPlaylist djitPlaylist = new DjitPlaylist.Builder().fromCursor(cursor).build();
                djitPlaylistList.add(djitPlaylist);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
        {
            cursor.close();
        }

        //Get djit compatible playlist from other providers

        List<ContentValues> bulkInsertContentValues = new ArrayList<>();
        // These column names are fixed here rather than taken from `Playlists.getProjections()`,
        // so every registered provider must expose exactly these columns.
        String[] projections = new String[]
                {
                        "playlist_id",
                        "playlist_name",
                        "playlist_number_of_track",
                        "playlist_date_added",
                        "playlist_date_modified",
                        "playlist_state"
                };

        //Browse all provider and check playlist
        for (String providerName : mProviderList)
        {
            // The URI is built from the provider name, so each registered provider is queried at
            // its own authority.
            Uri uri = new Playlists.UriBuilder().with(providerName).build();
            cursor = mContext.getContentResolver().query(uri,
                    projections,
                    null,
                    null,
                    null
            );

            // A null cursor or an empty provider skips straight to the next provider name.
            if (cursor != null && cursor.moveToFirst())
            {
                //Browse all items from declared providers
                do
                {
                    DjitPlaylist playlistFromProvider = new DjitPlaylist.Builder().fromCursor(cursor).build();

                    //Check if current item exist in djitPlaylistList
                    boolean playlistAlreadyExist = false;
                    Iterator<DjitPlaylist> iterator = djitPlaylistList.iterator();
                    while (iterator.hasNext())
                    {
                        DjitPlaylist djitPlaylist = iterator.next();
                        // Playlists are matched by `getDataId()` only; names and track counts are
                        // never compared.
                        if (playlistFromProvider.getDataId().equals(djitPlaylist.getDataId()))
                        {
                            playlistAlreadyExist = true;
                            break;
                        }
                    }

                    // State 1 marks a playlist deleted in the provider
                    if (!playlistAlreadyExist && playlistFromProvider.getState() != 1)
                    {
                        //Prepare bulk insert
                        bulkInsertContentValues.add(playlistFromProvider.toContentValues());

                        //Add to local list
                        djitPlaylistList.add(playlistFromProvider);
                        // A new playlist that is not deleted is queued for insert and appended to
                        // `djitPlaylistList`. A later provider holding the same id therefore
                        // counts as existing and is not inserted twice.
                        continue;
                    }

                    // An existing playlist with state 1 is marked by `delete()`, and its values go
                    // into the same bulk insert, so the local provider receives the deletion as an
                    // inserted row. A new playlist with state 1, or an existing one in any other
                    // state, falls through with nothing queued.
                    if (playlistAlreadyExist && playlistFromProvider.getState() == 1)
                    {
                        //Prepare to delete
                        playlistFromProvider.delete();
                        bulkInsertContentValues.add(playlistFromProvider.toContentValues());

                        //Remove from local list
                        djitPlaylistList.remove(playlistFromProvider);
                        continue;
                    }
                } while (cursor.moveToNext());
            }

            if (cursor != null)
            {
                cursor.close();
            }
        }

        //Update provider with bulk insert
        if (bulkInsertContentValues.size() > 0)
        {
            playlistsUri = new Playlists.UriBuilder().with(mContext).build();
            ContentValues[] contentValuesArray = new ContentValues[bulkInsertContentValues.size()];
            bulkInsertContentValues.toArray(contentValuesArray);
            // A single bulk insert runs after all providers are read. If nothing changed, no write
            // is made at all.
            mContext.getContentResolver().bulkInsert(playlistsUri, contentValuesArray);
        }
    }

    @Override
    public void release()
    {
    }

    @Override
    public boolean recordAllowed()
    {
        // Always reports that recording is not allowed for this source.
        return false;
    }

    @Override
    public Result<Album> getAlbumsFromTrack(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getTracksForArtist(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getTracksForAlbum(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getTracksForPlaylist(String s, int providerId)
    {
        // `s` is the playlist id. `Long.valueOf` throws `NumberFormatException` if it is not
        // numeric, before any query runs.
        Result<Track> response = new Result<Track>();

        List<Track> tracks = new ArrayList<>();
        Uri uri = new PlaylistItems.UriBuilder().with(mContext).setPlaylistId(Long.valueOf(s)).build();
        // The id is used both in the URI and in the selection, and rows come back sorted by
        // `playlist_item_rank`, so tracks keep their order within the playlist.
        Cursor cursor = mContext.getContentResolver().query(uri,
                PlaylistItems.getProjections(),
                "playlist_id = ?",
                new String[]{s},
                "playlist_item_rank"
        );

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                DjitTrack track = new DjitTrack.Builder().fromCursor(cursor).build();
                tracks.add(track);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
        {
            cursor.close();
        }

        // The result code is 0 even when the cursor was null or empty. The total always equals the
        // list size, and the request id echoes the playlist id that was passed in.
        response.setResultCode(0);
        response.setTotal(tracks.size());
        response.setResultList(tracks);
        response.setRequestId(s);
        return response;
    }

    @Override
    public Result<Album> getAlbumForArtist(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> searchTracks(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<com.sdk.android.djit.datamodels.Artist> searchArtists(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Album> searchAlbums(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Playlist> searchPlaylists(String s, int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getAllTracks(int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Album> getAllAlbums(int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Artist> getAllArtists(int providerId)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Playlist> getAllPlaylists(int providerId)
    {
        Result<Playlist> response = new Result<>();

        List<Playlist> playlistList = new ArrayList<>();
        Uri uri = new Playlists.UriBuilder().with(mContext).build();

        // Only rows with `playlist_state` 0 are returned, newest first by `playlist_date_added`.
        // Rows marked with state 1 by `updateProvider` are left out.
        Cursor cursor = mContext.getContentResolver().query(uri,
                Playlists.getProjections(),
                "playlist_state = ?",
                new String[]{"0"},
                "playlist_date_added DESC"
        );

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                DjitPlaylist playlist = new DjitPlaylist.Builder().fromCursor(cursor).build();
                playlistList.add(playlist);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
        {
            cursor.close();
        }

        // Unlike `getTracksForPlaylist`, no request id is set on this result.
        response.setResultCode(0);
        response.setTotal(playlistList.size());
        response.setResultList(playlistList);

        return response;
    }

    @Override
    public Result<Track> getTrackForId(String s)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Artist> getArtistForId(String s)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Album> getAlbumForId(String s)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Playlist> getPlaylistForId(String s)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTrackPresent(Track track)
    {
        // Returns true for any track without looking it up.
        return true;
    }

    public Uri createPlaylist(String playlistName)
    {
        // The id is the current time in milliseconds, and a new playlist starts with zero tracks.
        DjitPlaylist djitPlaylist = new DjitPlaylist.Builder()
                .setId(System.currentTimeMillis())
                .setName(playlistName)
                .setNumberOfTrack(0)
                .build();
        return createPlaylist(djitPlaylist);
    }

    private Uri createPlaylist(DjitPlaylist djitPlaylist)
    {
        ContentValues contentValues = djitPlaylist.toContentValues();

        Uri uri = new Playlists.UriBuilder().with(mContext).build();

        // The local insert result is what callers get back. Copies to other providers do not
        // affect it.
        Uri result = mContext.getContentResolver().insert(uri, contentValues);

        for (String providerName : mProviderList)
        {
            uri = new Playlists.UriBuilder().with(providerName).build();

            try
            {
                mContext.getContentResolver().insert(uri, contentValues);
            }
            catch (IllegalArgumentException iae)
            {
                // An `IllegalArgumentException` from one provider is printed and the loop moves on
                // to the next. Any other exception propagates and stops the remaining copies.
                iae.printStackTrace();
            }
        }
        return result;
    }

    public boolean createPlaylist(String playlistName, Track firstTrack)
    {
        Uri uri = createPlaylist(playlistName);
        boolean result = false;
        if (uri != null)
        {
            // Path segment 1 of the returned URI is taken as the playlist id, so the local
            // provider's URI must carry the id there. A null URI returns false, and no track is
            // added.
            result = addTrackToPlaylist(uri.getPathSegments().get(1), firstTrack);
        }
        return result;
    }

    @Override
    public boolean createPlaylist(String playlistName, List<Track> list)
    {
        Uri uri = createPlaylist(playlistName);
        boolean result = false;
        if (uri != null)
        {
            result = addTracksToPlaylist(uri.getPathSegments().get(1), list);
        }
        return result;
    }

    @Override
    public boolean editPlaylistName(String playlistID, String newPlaylistName)
    {
        // `parseLong` throws `NumberFormatException` for a non-numeric id. Only the local provider
        // is renamed; other providers are not.
        Uri uri = new Playlists.UriBuilder().with(mContext).setPlaylistId(Long.parseLong(playlistID)).build();

        ContentValues contentValues = new ContentValues();
        contentValues.put("playlist_name", newPlaylistName);
        int updatedRow = mContext.getContentResolver().update(uri, contentValues, null, null);

        // Returns true when at least one row was updated.
        return updatedRow != 0;
    }

    public boolean addTrackToPlaylist(String providerPlaylistId, Track track)
    {
        long playlistId = Long.parseLong(providerPlaylistId);

        // The item id is the current time in milliseconds, and the playlist id links the item to
        // its playlist.
        DjitTrack djitTrack = new DjitTrack.Builder()
                .fromTrack(mDjitTrackBuilder, track)
                .setDjitTrackId(System.currentTimeMillis())
                .setDjitTrackPlaylistId(playlistId)
                .build();

        ContentValues contentValues = djitTrack.toContentValues();

        Uri uri = new PlaylistItems.UriBuilder().with(mContext).setPlaylistId(playlistId).build();

        Uri result = mContext.getContentResolver().insert(uri, contentValues);

        for (String providerName : mProviderList)
        {
            uri = new PlaylistItems.UriBuilder().with(providerName).setPlaylistId(playlistId).build();

            try
            {
                mContext.getContentResolver().insert(uri, contentValues);
            }
            catch (IllegalArgumentException iae)
            {
                iae.printStackTrace();
            }
        }

        // The result reflects only the local insert; failures in other providers are not counted.
        return result != null;
    }

    @Override
    public boolean addTracksToPlaylist(String providerPlaylistId, List<Track> list)
    {
        long playlistId = Long.parseLong(providerPlaylistId);

        List<ContentValues> cvList = new ArrayList<>();
        for (Track track : list)
        {
            // Unlike `addTrackToPlaylist`, no item id is set here, and the rows are not copied to
            // other providers.
            DjitTrack djitTrack = new DjitTrack.Builder()
                    .fromTrack(mDjitTrackBuilder, track)
                    .setDjitTrackPlaylistId(playlistId)
                    .build();
            cvList.add(djitTrack.toContentValues());
        }

        ContentValues[] cvArray = new ContentValues[cvList.size()];
        cvList.toArray(cvArray);

        Uri uri = new PlaylistItems.UriBuilder().with(mContext).setPlaylistId(playlistId).build();
        int count = mContext.getContentResolver().bulkInsert(uri, cvArray);

        // Returns true when the local provider reports at least one inserted row.
        return count != 0;
    }

    @Override
    public boolean removeFromPlaylist(String providerPlaylistId, Track track, int response)
    {
        long playlistId = Long.parseLong(providerPlaylistId);

        // The item is addressed by `track.getDataId()` parsed as a long. The `response` argument
        // is not read, and only the local provider is changed.
        Uri uri = new PlaylistItems.UriBuilder().with(mContext).setPlaylistId(playlistId).setPlaylistItemId(Long.valueOf(track.getDataId())).build();

        int rowDeleted = mContext.getContentResolver().delete(uri, null, null);

        return rowDeleted != 0;
    }

    @Override
    public boolean deletePlaylist(String providerPlaylistId)
    {
        Uri uri = new Playlists.UriBuilder().with(mContext).setPlaylistId(Long.valueOf(providerPlaylistId)).build();

        // The return value comes from this local delete alone; deletes in other providers do not
        // change it.
        int rowDeleted = mContext.getContentResolver().delete(uri, null, null);

        for (String providerName : mProviderList)
        {
            uri = new Playlists.UriBuilder().with(providerName).setPlaylistId(Long.valueOf(providerPlaylistId)).build();

            try
            {
                mContext.getContentResolver().delete(uri, null, null);
            }
            catch (IllegalArgumentException iae)
            {
                iae.printStackTrace();
            }
        }

        return rowDeleted != 0;
    }

    @Override
    public void movePlaylistMember(String providerPlaylistId, int oldGlobalPosition, int newGlobalPosition)
    {
        long playlistId = Long.parseLong(providerPlaylistId);

        // Both positions are encoded in the URI, and `update` is called with no values. The local
        // provider does the reordering, and nothing is reported back.
        Uri uri = new PlaylistItems.UriBuilder().with(mContext).setPlaylistId(playlistId).moveItems(oldGlobalPosition, newGlobalPosition).build();

        mContext.getContentResolver().update(uri, null, null, null);
    }
}
