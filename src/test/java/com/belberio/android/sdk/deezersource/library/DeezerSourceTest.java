package com.belberio.android.sdk.deezersource.library;

import static com.fensalia.miix.ahangmp3.Views.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.deezersource.LocalDeezerServer;
import com.renvoza.core.AppConfig;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Radio;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.Source.Result;
import com.sdk.android.djit.source.remote.DownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Deezer source (id 2) against the stand-in of the Deezer API: browsing, searching, the
 * user's own lists once signed in through the login dialog, and full tracks for the decks.
 */
@RunWith(RobolectricTestRunner.class)
public class DeezerSourceTest {

    private final ServerSettings settings = new ServerSettings();
    private LocalDeezerServer server;
    private DeezerSource deezer;
    private final Map<String, Result<?>> heard = new HashMap<>();
    private String electro;
    private String premiumUser;
    private String freeUser;

    @Before
    public void setUp() throws Exception {
        // Android grants the normal permissions the manifest asks for at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        settings.set("renvoza.deezer.appId", "4242");
        settings.set("renvoza.deezer.partnerToken", "partner-secret");
        server = new LocalDeezerServer("4242", "partner-secret");
        settings.set("renvoza.deezer.apiUrl", server.url());
        settings.set("renvoza.deezer.connectUrl", server.connectUrl());
        settings.set("renvoza.deezer.partnerUrl", server.partnerUrl());
        electro = server.addGenre("Electro");
        String jazz = server.addGenre("Jazz");
        String alpha = server.addTrack("Alpha Step", "Nova", "Night Drive", electro, 3);
        server.addTrack("Beta Wave", "Nova", "Night Drive", electro, 2);
        String gamma = server.addTrack("Gamma Ray", "Orbit", "Day Off", electro, 2);
        server.addTrack("Slow Tide", "Blue Trio", "Harbour", jazz, 2);
        server.addRadio("Electro Radio", electro);
        String warmUp = server.addPlaylist("Warm Up", alpha, gamma);
        premiumUser = server.addUser("dj", true);
        freeUser = server.addUser("guest", false);
        server.favorite(premiumUser, "track", alpha);
        server.favorite(premiumUser, "album", server.idOf("album", "Night Drive"));
        server.favorite(premiumUser, "playlist", warmUp);

        // The application registered the sources at start; they are registered again, now that
        // the settings point at the stand-in.
        AppConfig.init(RuntimeEnvironment.getApplication());
        deezer = (DeezerSource) AppConfig.getInstance().getSource(2);
        deezer.register(new MusicSourceListener() {
            @Override
            public void onGenresUpdated(Result<Genre> result) {
                heard.put("genres", result);
            }

            @Override
            public void onTracksForGenreUpdated(Result<Track> result) {
                heard.put("charts", result);
            }

            @Override
            public void onRadiosForGenreUpdated(Result<Radio> result) {
                heard.put("radios", result);
            }

            @Override
            public void onTracksForRadioUpdated(Result<Track> result) {
                heard.put("radio tracks", result);
            }

            @Override
            public void onSearchTracksUpdated(Result<Track> result) {
                heard.put("search", result);
            }

            @Override
            public void onTracksForAlbumUpdated(Result<Track> result) {
                heard.put("album", result);
            }

            @Override
            public void onFavoritedTracksUpdated(Result<Track> result) {
                heard.put("favorites", result);
            }

            @Override
            public void onMyPlaylistsUpdated(Result<Playlist> result) {
                heard.put("playlists", result);
            }

            @Override
            public void onMyAlbumsUpdated(Result<Album> result) {
                heard.put("albums", result);
            }

            @Override
            public void onRecommendedTracksUpdated(Result<Track> result) {
                heard.put("recommended", result);
            }

            @Override
            public void onHistoryUpdated(Result<Track> result) {
                heard.put("history", result);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        settings.restore();
    }

    private Result<?> awaitHeard(final String name) throws Exception {
        ServerSettings.await(() -> heard.containsKey(name));
        return heard.remove(name);
    }

    private static List<String> names(Result<?> result) {
        List<String> names = new ArrayList<>();
        for (Object item : result.getResultList()) {
            if (item instanceof Track) {
                names.add(((Track) item).getTrackName());
            } else if (item instanceof Album) {
                names.add(((Album) item).getAlbumName());
            } else if (item instanceof Playlist) {
                names.add(((Playlist) item).getPlaylistName());
            } else if (item instanceof Genre) {
                names.add(((Genre) item).getGenreName());
            } else {
                names.add(((Radio) item).getRadioName());
            }
        }
        return names;
    }

    /**
     * Signs the user in through the login dialog the source opens, as its page would redirect.
     */
    private void signIn(String userId) throws Exception {
        server.signIn(userId);
        final List<String> events = new ArrayList<>();
        ((DeezerLibrary) deezer.getConnectableSource()).addListener(new DeezerLibrary.LibraryListener() {
            @Override
            public void onLoggedIn() {
                events.add("logged in");
            }

            @Override
            public void onLoginFailed() {
                events.add("failed");
            }

            @Override
            public void onLoggedOut() {
            }
        });
        deezer.getConnectableSource().connect(Robolectric.buildActivity(Activity.class).setup().get());
        WebView page = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            page = page != null ? page : find(dialog.getWindow().getDecorView(), WebView.class);
        }
        String redirect = ServerSettings.redirect(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        ServerSettings.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("logged in"), events);
        assertTrue(deezer.getConnectableSource().isConnected());
    }

    @Test
    public void browsesTheGenresTheirChartsAndTheirRadios() throws Exception {
        deezer.getGenres(0);
        assertEquals(Arrays.asList("Electro", "Jazz"), names(awaitHeard("genres")));

        deezer.getTracksForGenre(electro, 0);
        Result<?> charts = awaitHeard("charts");
        // The favourite track leads the chart.
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave", "Gamma Ray"), names(charts));
        assertEquals(2, ((Data) charts.getResultList().get(0)).getSourceId());

        deezer.getRadiosForGenre(electro, 0);
        assertEquals(Arrays.asList("Electro Radio"), names(awaitHeard("radios")));
    }

    @Test
    public void aRadioListsTheTracksItPlays() throws Exception {
        deezer.getTracksForRadio(server.idOf("radio", "Electro Radio"), 0);
        Result<?> played = awaitHeard("radio tracks");
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave", "Gamma Ray"), names(played));
        assertEquals(2, ((Data) played.getResultList().get(0)).getSourceId());
    }

    @Test
    public void asksEachSearchPageFromTheEndOfTheLoadedListUntilTheLastOne() throws Exception {
        for (int i = 1; i <= 26; i++) {
            server.addTrack("Loop " + i, "Loopers", "Loops", electro, 1);
        }
        assertTrue(deezer.searchTracks("loop", 0).getResultList().isEmpty());
        Result<?> first = awaitHeard("search");
        assertEquals(25, first.getResultList().size());
        assertEquals(0, first.getResultCode());

        deezer.searchTracks("loop", 25);
        Result<?> second = awaitHeard("search");
        assertEquals(26, second.getResultList().size());
        assertEquals("Loop 26", names(second).get(25));
        assertEquals(2, second.getResultCode());

        // The complete list is answered at once, without asking the server again.
        Result<Track> complete = deezer.searchTracks("loop", 26);
        assertEquals(2, complete.getResultCode());
        assertEquals(26, complete.getResultList().size());
    }

    @Test
    public void aSignedInUserFindsItsPlaylistsAlbumsAndRecommendations() throws Exception {
        signIn(premiumUser);

        deezer.getUserPlaylists(0);
        assertEquals(Arrays.asList("Warm Up"), names(awaitHeard("playlists")));
        deezer.getUserAlbums(0);
        assertEquals(Arrays.asList("Night Drive"), names(awaitHeard("albums")));
        deezer.getTracksRecommendationForMe(0);
        assertEquals(Arrays.asList("Beta Wave", "Gamma Ray"), names(awaitHeard("recommended")));

        // The list is asked from where the loaded one ends, whatever position the screen gives.
        deezer.getFavoritedTracks(5);
        assertEquals(Arrays.asList("Alpha Step"), names(awaitHeard("favorites")));
    }

    @Test
    public void aPremiumUserDownloadsTheFullTrackOnceAndItEntersTheHistory() throws Exception {
        signIn(premiumUser);
        deezer.searchTracks("slow tide", 0);
        Track track = (Track) awaitHeard("search").getResultList().get(0);

        final List<File> completed = new ArrayList<>();
        assertNull(deezer.downloadTrack(track, new Downloads(completed)));
        ServerSettings.await(() -> !completed.isEmpty());
        File file = completed.get(0);
        assertArrayEquals(server.audio(track.getDataId()), Files.readAllBytes(file.toPath()));
        assertSame(file, deezer.downloadTrack(track, null));

        deezer.getHistoryForMe(0);
        assertEquals(Arrays.asList("Slow Tide"), names(awaitHeard("history")));
    }

    @Test
    public void withoutAPremiumAccountTheDeckGetsThePreviewOnce() throws Exception {
        deezer.searchTracks("beta wave", 0);
        Track track = (Track) awaitHeard("search").getResultList().get(0);

        // As the deck manager does for a user who is not premium.
        final List<File> completed = new ArrayList<>();
        assertNull(deezer.downloadPreview(track, new Downloads(completed)));
        ServerSettings.await(() -> !completed.isEmpty());
        File file = completed.get(0);
        assertArrayEquals(server.audio(track.getDataId()), Files.readAllBytes(file.toPath()));
        assertSame(file, deezer.downloadPreview(track, null));
    }

    @Test
    public void closingTheLoginPageLeavesTheUserSignedOut() throws Exception {
        final List<String> events = new ArrayList<>();
        DeezerLibrary connection = (DeezerLibrary) deezer.getConnectableSource();
        connection.addListener(new DeezerLibrary.LibraryListener() {
            @Override
            public void onLoggedIn() {
                events.add("logged in");
            }

            @Override
            public void onLoginFailed() {
                events.add("failed");
            }

            @Override
            public void onLoggedOut() {
            }
        });
        connection.connect(Robolectric.buildActivity(Activity.class).setup().get());
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());

        login.cancel();
        ServerSettings.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(connection.isConnected());
    }

    @Test
    public void signingOutForgetsTheSessionAndTheUsersLists() throws Exception {
        signIn(premiumUser);
        deezer.getFavoritedTracks(0);
        assertEquals(Arrays.asList("Alpha Step"), names(awaitHeard("favorites")));

        final List<String> events = new ArrayList<>();
        DeezerLibrary connection = (DeezerLibrary) deezer.getConnectableSource();
        connection.addListener(new DeezerLibrary.LibraryListener() {
            @Override
            public void onLoggedIn() {
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onLoggedOut() {
                events.add("logged out");
            }
        });
        connection.disconnect(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList("logged out"), events);
        assertFalse(connection.isConnected());

        deezer.getFavoritedTracks(0);
        Result<?> favorites = awaitHeard("favorites");
        assertEquals(42, favorites.getResultCode());
        assertTrue(favorites.getResultList().isEmpty());
    }

    @Test
    public void refusalsAndUnknownItemsReachTheListenersAsFailures() throws Exception {
        // Without a session the user's lists are refused.
        deezer.getFavoritedTracks(0);
        Result<?> favorites = awaitHeard("favorites");
        assertEquals(42, favorites.getResultCode());
        assertTrue(favorites.getResultList().isEmpty());

        deezer.getTracksForAlbum("999", 0);
        assertEquals(42, awaitHeard("album").getResultCode());

        // A user without a premium account gets no full track.
        signIn(freeUser);
        deezer.searchTracks("gamma", 0);
        Track track = (Track) awaitHeard("search").getResultList().get(0);
        final List<File> completed = new ArrayList<>();
        Downloads downloads = new Downloads(completed);
        deezer.downloadTrack(track, downloads);
        ServerSettings.await(() -> downloads.failed);
        assertTrue(completed.isEmpty());
    }

    private static final class Downloads implements DownloadListener {

        private final List<File> completed;
        private volatile boolean failed;

        Downloads(List<File> completed) {
            this.completed = completed;
        }

        @Override
        public void onDownloadStarted(File file) {
        }

        @Override
        public void onDownloadProgress(long total, long current) {
        }

        @Override
        public void onDownloadCompleted(File file) {
            completed.add(file);
        }

        @Override
        public void onDownloadFailed() {
            failed = true;
        }
    }
}
