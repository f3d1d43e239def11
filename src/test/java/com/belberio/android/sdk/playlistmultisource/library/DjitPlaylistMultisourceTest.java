package com.belberio.android.sdk.playlistmultisource.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.belberio.android.sdk.playlistmultisource.library.contract.DjitPlaylistContract;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitTrack;
import com.renvoza.core.AppConfig;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own playlists, kept by its playlist provider, as the app registers them under id 10.
 */
@RunWith(RobolectricTestRunner.class)
public class DjitPlaylistMultisourceTest {

    private Context context;
    private DjitPlaylistMultisource playlists;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        playlists = (DjitPlaylistMultisource) AppConfig.getInstance().getSource(10);
    }

    private static TrackItem track(long id, String title) {
        TrackItem track = new TrackItem();
        track.setId(id);
        track.setTrackName(title);
        track.setArtistName("Nova");
        track.setAlbumName("First Light");
        track.setDuration(181000);
        track.setFilePath("/music/" + title + ".mp3");
        return track;
    }

    private List<String> titles(String playlistId) {
        List<String> titles = new ArrayList<>();
        for (Track track : playlists.getTracksForPlaylist(playlistId, 0).getResultList()) {
            titles.add(track.getTrackName());
        }
        return titles;
    }

    private Playlist onlyPlaylist() {
        List<Playlist> all = playlists.getAllPlaylists(0).getResultList();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void createsFillsRenamesReordersAndDeletesAnAppPlaylist() {
        assertTrue(playlists.createPlaylist("Warm Up", track(7, "Alpha Step")));
        Playlist playlist = onlyPlaylist();
        String id = playlist.getDataId();
        assertEquals("Warm Up", playlist.getPlaylistName());

        assertTrue(playlists.addTracksToPlaylist(id, Arrays.<Track>asList(track(8, "Beta Wave"), track(9, "Gamma Ray"))));
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave", "Gamma Ray"), titles(id));
        assertEquals(3, onlyPlaylist().getPlaylistNbTrack());

        assertTrue(playlists.editPlaylistName(id, "Peak Time"));
        assertEquals("Peak Time", onlyPlaylist().getPlaylistName());

        playlists.movePlaylistMember(id, 0, 2);
        assertEquals(Arrays.asList("Beta Wave", "Gamma Ray", "Alpha Step"), titles(id));

        Track beta = playlists.getTracksForPlaylist(id, 0).getResultList().get(0);
        assertTrue(playlists.removeFromPlaylist(id, beta, 0));
        assertEquals(Arrays.asList("Gamma Ray", "Alpha Step"), titles(id));

        assertTrue(playlists.deletePlaylist(id));
        assertTrue(playlists.getAllPlaylists(0).getResultList().isEmpty());
    }

    @Test
    public void givesBackTheTrackAPlaylistRowWasMadeFrom() {
        playlists.createPlaylist("Warm Up", track(7, "Alpha Step"));
        DjitTrack stored = (DjitTrack) playlists.getTracksForPlaylist(onlyPlaylist().getDataId(), 0).getResultList().get(0);
        assertEquals(100, stored.getOriginTrackDataType());

        TrackItem original = (TrackItem) playlists.getDjitTrackBuilder().fromDjitTrack(stored);
        assertEquals("7", original.getDataId());
        assertEquals("/music/Alpha Step.mp3", original.getFilePath());
        assertEquals(0, original.getSourceId());
    }

    private Uri playlistsUri() {
        return new DjitPlaylistContract.Playlists.UriBuilder().with(context).build();
    }

    private ContentValues playlistValues(long id, String name) {
        ContentValues values = new ContentValues();
        values.put(DjitPlaylistContract.Playlists.ID, id);
        values.put(DjitPlaylistContract.Playlists.NAME, name);
        return values;
    }

    private String nameOf(long id) {
        Cursor cursor = context.getContentResolver().query(
                new DjitPlaylistContract.Playlists.UriBuilder().with(context).setPlaylistId(id).build(),
                new String[]{DjitPlaylistContract.Playlists.NAME}, null, null, null);
        cursor.moveToFirst();
        String name = cursor.getString(0);
        cursor.close();
        return name;
    }

    @Test
    public void insertingAKnownPlaylistUpdatesThatPlaylistOnly() {
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(playlistsUri(), playlistValues(100, "Warm Up"));
        resolver.insert(playlistsUri(), playlistValues(200, "Peak Time"));

        resolver.insert(playlistsUri(), playlistValues(100, "Sunrise"));

        assertEquals("Sunrise", nameOf(100));
        assertEquals("Peak Time", nameOf(200));
    }

    @Test
    public void insertingAKnownPlaylistItemUpdatesThatItemOnly() {
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(playlistsUri(), playlistValues(100, "Warm Up"));
        Uri items = new DjitPlaylistContract.PlaylistItems.UriBuilder().with(context).setPlaylistId(100).build();
        for (long itemId = 1; itemId <= 2; itemId++) {
            ContentValues item = new ContentValues();
            item.put(DjitPlaylistContract.PlaylistItems.ID, itemId);
            item.put(DjitPlaylistContract.PlaylistItems.PLAYLIST_ID, 100);
            item.put(DjitPlaylistContract.PlaylistItems.TITLE, "Track " + itemId);
            resolver.insert(items, item);
        }

        ContentValues again = new ContentValues();
        again.put(DjitPlaylistContract.PlaylistItems.ID, 1L);
        again.put(DjitPlaylistContract.PlaylistItems.PLAYLIST_ID, 100);
        again.put(DjitPlaylistContract.PlaylistItems.TITLE, "Renamed");
        resolver.insert(items, again);

        assertEquals(Arrays.asList("Renamed", "Track 2"), titles("100"));
    }

    @Test
    public void aDeletedPlaylistIsHiddenAndNotRecreated() {
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(playlistsUri(), playlistValues(100, "Warm Up"));
        assertEquals(1, resolver.delete(new DjitPlaylistContract.Playlists.UriBuilder().with(context).setPlaylistId(100).build(), null, null));

        assertNull(resolver.insert(playlistsUri(), playlistValues(100, "Warm Up")));
        assertTrue(playlists.getAllPlaylists(0).getResultList().isEmpty());
    }

    @Test
    public void aPlaylistBuiltFromValuesWithoutAStateIsNotDeleted() {
        com.belberio.android.sdk.playlistmultisource.library.database.model.Playlist playlist =
                new com.belberio.android.sdk.playlistmultisource.library.database.model.Playlist.Builder()
                        .fromContentValues(playlistValues(100, "Warm Up")).build();

        assertEquals("Warm Up", playlist.playlist_name);
        assertEquals(0, playlist.playlist_state);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPlaylistCannotLoseItsName() {
        context.getContentResolver().insert(playlistsUri(), playlistValues(100, "Warm Up"));
        playlists.editPlaylistName("100", "");
    }
}
