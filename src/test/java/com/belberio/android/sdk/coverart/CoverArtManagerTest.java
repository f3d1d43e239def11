package com.belberio.android.sdk.coverart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.musicmetadata.LocalMusicMetadataServer;
import com.renvoza.core.DeviceLibrary;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/**
 * Covers of the device library's tracks: a track without art gets the cover of its release,
 * found through the MusicBrainz and Cover Art Archive stand-in and kept in the cover cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverArtManagerTest {

    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, (byte) 0xff, (byte) 0xd9};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServerSettings settings = new ServerSettings();
    private Application application;
    private LocalMusicMetadataServer server;

    @Before
    public void setUp() throws Exception {
        forgetManager();
        application = RuntimeEnvironment.getApplication();
        server = new LocalMusicMetadataServer();
        settings.set("renvoza.musicbrainz.url", server.url());
        settings.set("renvoza.coverart.url", server.url());
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav", "Day Off/Orbit - Gamma Ray.wav");
        ServerSettings.await(() -> tracks().size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        settings.restore();
        forgetManager();
    }

    /**
     * The manager keeps the cover cache of the application it first saw, while each test starts
     * the app anew.
     */
    private static void forgetManager() throws Exception {
        Field instance = CoverArtManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static List<Track> tracks() {
        return MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
    }

    private static Track track(String title) {
        for (Track track : tracks()) {
            if (track.getTrackName().equals(title)) {
                return track;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Asks the cover as a screen does; on a miss the cover service is started, and runs, as the
     * system would run it.
     */
    private String coverOf(Data track) throws Exception {
        CoverArtManager manager = CoverArtManager.getInstance(application);
        assertNull(manager.getCover(track, 500, 500));
        final Intent[] started = new Intent[1];
        ServerSettings.await(() -> (started[0] = coverService()) != null);
        Robolectric.buildIntentService(CoverArtIntentService.class, started[0]).create().handleIntent();
        return manager.getCover(track, 500, 500);
    }

    /**
     * @return the next start of the cover service, or null
     */
    private Intent coverService() {
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
            if (CoverArtIntentService.ACTION_DOWNLOAD_ART.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aTrackWithoutArtGetsTheCoverOfItsReleaseCachedOnce() throws Exception {
        server.addRelease("Night Drive", "Nova", JPEG, "Alpha Step", "Beta Wave");

        String cover = coverOf(track("Beta Wave"));
        assertArrayEquals(JPEG, Files.readAllBytes(new File(Uri.parse(cover).getPath()).toPath()));

        // The cached cover is answered at once, with no new search.
        assertEquals(cover, CoverArtManager.getInstance(application).getCover(track("Beta Wave"), 500, 500));
        assertNull(coverService());
    }

    @Test
    public void anAlbumWithoutArtGetsTheCoverOfItsReleaseGroup() throws Exception {
        server.addRelease("Night Drive", "Nova", JPEG, "Beta Wave");
        List<Album> albums = MultiSourceManager.getInstance().getSource(0).getAllAlbums(0).getResultList();
        Album nightDrive = albums.get(0).getAlbumName().equals("Night Drive") ? albums.get(0) : albums.get(1);

        String cover = coverOf(nightDrive);
        assertArrayEquals(JPEG, Files.readAllBytes(new File(Uri.parse(cover).getPath()).toPath()));
    }

    @Test
    public void releasesWithoutArtArePassedOverAndATrackWithNoMatchIsNotSearchedAgain() throws Exception {
        server.addRelease("Night Drive", "Nova", null, "Beta Wave");
        server.addRelease("Night Drive", "Nova", JPEG, "Beta Wave");
        server.addRelease("Day Off", "Someone Else", JPEG, "Gamma Rays");

        String cover = coverOf(track("Beta Wave"));
        assertArrayEquals(JPEG, Files.readAllBytes(new File(Uri.parse(cover).getPath()).toPath()));

        // Only a weak match: no cover, and the empty answer is kept.
        assertNull(coverOf(track("Gamma Ray")));
        assertNull(CoverArtManager.getInstance(application).getCover(track("Gamma Ray"), 500, 500));
        assertNull(coverService());
    }
}
