package com.belberio.android.sdk.multisourcelib.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.providers.media.MediaProvider;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.Source.Result;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device library read from the media provider, as the app registers it under id 0.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreLibraryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaStoreLibrary library;

    @Before
    public void setUp() throws IOException {
        File first = folder.newFolder("First Light");
        File second = folder.newFolder("Second Wind");
        DeviceLibrary.writeWav(new File(first, "Nova - Beta Wave.wav"), 12);
        DeviceLibrary.writeWav(new File(first, "Nova - Alpha Step.wav"), 11);
        DeviceLibrary.writeWav(new File(second, "Orbit - Gamma Ray.wav"), 13);
        DeviceLibrary.writeWav(new File(second, "Orbit - Jingle.wav"), 2);
        System.setProperty(MediaProvider.MEDIA_DIR_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        // The application registered the library at start, when the media provider held
        // nothing yet; the settings' refresh reads it again.
        library = (MediaStoreLibrary) AppConfig.getInstance().getSource(0);
        library.reload();
    }

    private static List<String> trackNames(List<Track> tracks) {
        List<String> names = new ArrayList<>();
        for (Track track : tracks) {
            names.add(track.getTrackName());
        }
        return names;
    }

    @Test
    public void listsTheMusicTracksArtistsAndAlbumsOfTheDevice() {
        assertEquals(1, library.getLoadState());
        // The two-second jingle is not music to the library.
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave", "Gamma Ray"),
                trackNames(library.getAllTracks(0).getResultList()));

        List<Artist> artists = library.getAllArtists(0).getResultList();
        assertEquals(2, artists.size());
        assertEquals("Nova", artists.get(0).getArtistName());
        assertEquals(2, artists.get(0).getArtistNbTrack());

        List<Album> albums = library.getAllAlbums(0).getResultList();
        assertEquals(2, albums.size());
        assertEquals("First Light", albums.get(0).getAlbumName());
        assertEquals("Nova", albums.get(0).getAlbumArtist());
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"),
                trackNames(library.getTracksForAlbum(albums.get(0).getDataId(), 0).getResultList()));
        assertEquals(Arrays.asList("Gamma Ray"),
                trackNames(library.getTracksForArtist(artists.get(1).getDataId(), 0).getResultList()));
        assertEquals("Second Wind", library.getAlbumForArtist(artists.get(1).getDataId(), 0)
                .getResultList().get(0).getAlbumName());

        TrackItem track = (TrackItem) library.getAllTracks(0).getResultList().get(0);
        assertTrue(track.getFilePath().endsWith("Nova - Alpha Step.wav"));
        assertEquals(11000, track.getTrackDuration());
        assertEquals("0:11", track.getTrackReadableDuration());
        assertTrue(library.isTrackPresent(track));
    }

    @Test
    public void searchesTracksArtistsAndAlbumsByPartOfTheirNames() {
        assertEquals(Arrays.asList("Gamma Ray"), trackNames(library.searchTracks("ray", 0).getResultList()));
        // A track matches through its artist and album too.
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"),
                trackNames(library.searchTracks("light", 0).getResultList()));
        assertEquals("Orbit", library.searchArtists("rbi", 0).getResultList().get(0).getArtistName());
        assertEquals("Second Wind", library.searchAlbums("wind", 0).getResultList().get(0).getAlbumName());
        assertTrue(library.searchTracks("nothing like it", 0).getResultList().isEmpty());
    }

    @Test
    public void createsRenamesFillsReordersAndDeletesADevicePlaylist() {
        List<Track> tracks = library.getAllTracks(0).getResultList();
        assertTrue(library.createPlaylist("Road", Arrays.asList(tracks.get(2), tracks.get(0))));

        Playlist playlist = library.getAllPlaylists(0).getResultList().get(0);
        assertEquals("Road", playlist.getPlaylistName());
        String id = playlist.getDataId();
        assertEquals(Arrays.asList("Gamma Ray", "Alpha Step"), trackNames(library.getTracksInPlaylist(Long.valueOf(id))));

        assertTrue(library.editPlaylistName(id, "Night Road"));
        assertEquals("Night Road", library.getPlaylistForId(id).getResultList().get(0).getPlaylistName());
        assertEquals(1, library.searchPlaylists("night", 0).getResultList().size());

        assertTrue(library.addTracksToPlaylist(id, Arrays.asList(tracks.get(1))));
        assertEquals(Arrays.asList("Gamma Ray", "Alpha Step", "Beta Wave"),
                trackNames(library.getTracksInPlaylist(Long.valueOf(id))));

        library.movePlaylistMember(id, 2, 0);
        assertEquals(Arrays.asList("Beta Wave", "Gamma Ray", "Alpha Step"),
                trackNames(library.getTracksInPlaylist(Long.valueOf(id))));

        assertTrue(library.removeFromPlaylist(id, tracks.get(2), 1));
        assertEquals(Arrays.asList("Beta Wave", "Alpha Step"), trackNames(library.getTracksInPlaylist(Long.valueOf(id))));
        assertFalse(library.removeFromPlaylist(id, tracks.get(0), 5));

        assertTrue(library.deletePlaylist(id));
        assertTrue(library.getAllPlaylists(0).getResultList().isEmpty());
        assertFalse(library.deletePlaylist(id));
    }

    @Test
    public void tellsItsListenersWhatAReloadFound() {
        final List<Result<Track>> tracks = new ArrayList<>();
        final List<Result<Album>> albums = new ArrayList<>();
        library.register(new MusicSourceListener() {
            @Override
            public void onTracksLoaded(Result<Track> result) {
                tracks.add(result);
            }

            @Override
            public void onAlbumsLoaded(Result<Album> result) {
                albums.add(result);
            }
        });

        library.reload();
        assertTrue(tracks.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, tracks.size());
        assertEquals(3, tracks.get(0).getResultList().size());
        assertEquals(2, albums.get(0).getResultList().size());
    }
}
