package com.belberio.android.sdk.soundcloudsource.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.soundcloudsource.LocalSoundCloudServer;
import com.belberio.android.sdk.soundcloudsource.library.oauth.ConnectionActivity;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.belberio.android.sdk.soundcloudsource.library.oauth.TokenStore;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.fragments.streaming.soundcloud.SoundcloudConnectionLibraryFragment;
import com.renvoza.core.fragments.streaming.soundcloud.SoundcloudLibraryFragment;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.User;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.Source.Result;
import com.sdk.android.djit.source.remote.DownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SoundCloud source (id 3) against the stand-in of the SoundCloud API: the connection through
 * the connect page, the user's own lists, the search and the streamed tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudLibraryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServerSettings settings = new ServerSettings();
    private final Map<String, Result<?>> heard = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private Context context;
    private LocalSoundCloudServer server;
    private SoundCloudLibrary soundCloud;
    private SoundcloudSource connection;
    private String dj;
    private String friend;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalSoundCloudServer("client-1", "secret-1", context.getPackageName() + "://soundcloud");
        settings.set("renvoza.soundcloud.clientId", "client-1");
        settings.set("renvoza.soundcloud.clientSecret", "secret-1");
        settings.set("renvoza.soundcloud.apiUrl", server.url());
        settings.set("renvoza.soundcloud.connectUrl", server.connectUrl());
        dj = server.addUser("dj");
        friend = server.addUser("friend");
        server.addTrack(dj, "Own Cut", 2, true, false);
        server.addTrack(friend, "Friend Jam", 2, true, false);
        server.addTrack(friend, "Friend Demo", 1, false, true);
        server.follow(dj, friend);
        start();
    }

    /**
     * Registers the sources as the application does at start, now that the settings point at the
     * stand-in.
     */
    private void start() {
        AppConfig.init(context);
        soundCloud = (SoundCloudLibrary) AppConfig.getInstance().getSource(3);
        connection = (SoundcloudSource) soundCloud.getConnectableSource();
        connection.addListener(new SoundcloudSource.ConnectionListener() {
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
                events.add("logged out");
            }
        });
        soundCloud.register(new MusicSourceListener() {
            @Override
            public void onMyTracks(Result<Track> result) {
                heard.put("tracks", result);
            }

            @Override
            public void onMyFollowings(Result<User> result) {
                heard.put("followings", result);
            }

            @Override
            public void onMyActivityTracks(Result<Track> result) {
                heard.put("activities", result);
            }

            @Override
            public void onSearchTracks(Result<Track> result) {
                heard.put("search", result);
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
            names.add(item instanceof Track ? ((Track) item).getTrackName() : ((User) item).getName());
        }
        return names;
    }

    /**
     * The user allows the app on the connect page the source opens, whose code the app's screen
     * hands to the source.
     */
    private void connect(String userId) throws Exception {
        server.signIn(userId);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        connection.connect(activity);
        String oauthUri = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("oauthUri");
        Uri redirect = Uri.parse(ServerSettings.redirect(oauthUri));
        connection.onConnectionResult(12, Activity.RESULT_OK, new Intent().putExtra("code", redirect.getQueryParameter("code")));
        ServerSettings.await(() -> !events.isEmpty());
        assertEquals("logged in", events.remove(0));
    }

    private Track searchOne(String query) throws Exception {
        soundCloud.searchTracks(query, 0);
        return (Track) awaitHeard("search").getResultList().get(0);
    }

    @Test
    public void theLibraryConnectsThroughTheConnectPageAndThenShowsTheUsersLibrary() throws Exception {
        DeviceLibrary.create(folder.getRoot());
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent(context, LibraryActivity.class).putExtra(LibraryActivity.EXTRA_SOURCE_ID, 3)).setup().get();
        ServerSettings.await(() -> library.getSupportFragmentManager().findFragmentById(R.id.library_container)
                instanceof SoundcloudConnectionLibraryFragment);
        Fragment prompt = library.getSupportFragmentManager().findFragmentById(R.id.library_container);

        server.signIn(dj);
        prompt.getView().findViewById(R.id.now).performClick();
        Intent started = shadowOf(library).getNextStartedActivityForResult().intent;
        assertEquals(ConnectionActivity.class.getName(), started.getComponent().getClassName());
        // The browser shows the connect page, which sends it to the app's redirect URI.
        String redirect = ServerSettings.redirect(started.getStringExtra("oauthUri"));
        Robolectric.buildActivity(ConnectionActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();

        ServerSettings.await(() -> library.getSupportFragmentManager().findFragmentById(R.id.library_container)
                instanceof SoundcloudLibraryFragment);
        assertTrue(connection.isConnected());
    }

    @Test
    public void theConnectPageOpensInTheBrowser() throws Exception {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), browser);
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("org.example.browser"), browser);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        connection.connect(activity);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ConnectionActivity page = Robolectric.buildActivity(ConnectionActivity.class, started).setup().get();

        Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("org.example.browser", opened.getComponent().getPackageName());
        assertEquals(started.getStringExtra("oauthUri"), opened.getDataString());
    }

    @Test
    public void aConnectedUserListsItsTracksWhomItFollowsAndTheirNewTracks() throws Exception {
        connect(dj);

        soundCloud.getMyTracks(0);
        assertEquals(Arrays.asList("Own Cut"), names(awaitHeard("tracks")));
        soundCloud.getMyFollowings(0);
        assertEquals(Arrays.asList("friend"), names(awaitHeard("followings")));
        soundCloud.getMyActivityTracks(0);
        assertEquals(Arrays.asList("Friend Demo", "Friend Jam"), names(awaitHeard("activities")));
    }

    @Test
    public void signingOutForgetsTheTokensAndTheUsersTracks() throws Exception {
        connect(dj);
        soundCloud.getMyTracks(0);
        assertEquals(Arrays.asList("Own Cut"), names(awaitHeard("tracks")));

        connection.disconnect(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList("logged out"), events);
        assertFalse(connection.isConnected());

        Result<Track> tracks = soundCloud.getMyTracks(0);
        assertTrue(tracks.getResultList().isEmpty());
        assertEquals(42, awaitHeard("tracks").getResultCode());
    }

    @Test
    public void aSearchIsPagedUntilAPageComesBackEmpty() throws Exception {
        for (int i = 1; i <= 25; i++) {
            server.addTrack(friend, "Loop " + i, 1, true, false);
        }
        soundCloud.searchTracks("loop", 0);
        Result<?> first = awaitHeard("search");
        assertEquals(20, first.getResultList().size());
        assertEquals(0, first.getResultCode());

        soundCloud.searchTracks("loop", 20);
        Result<?> second = awaitHeard("search");
        assertEquals(25, second.getResultList().size());
        assertEquals(0, second.getResultCode());

        soundCloud.searchTracks("loop", 25);
        assertEquals(2, awaitHeard("search").getResultCode());
        Result<Track> complete = soundCloud.searchTracks("loop", 25);
        assertEquals(2, complete.getResultCode());
        assertEquals(25, complete.getResultList().size());
    }

    @Test
    public void aStreamableTrackIsStreamedToAFileOnce() throws Exception {
        Track track = searchOne("friend jam");
        final List<File> completed = new ArrayList<>();
        assertNull(soundCloud.getTrackFile(track, recorder(completed, new ArrayList<String>())));
        ServerSettings.await(() -> !completed.isEmpty());
        assertArrayEquals(server.audio(track.getDataId()), Files.readAllBytes(completed.get(0).toPath()));
        assertSame(completed.get(0), soundCloud.getTrackFile(track, null));
    }

    @Test
    public void aTrackTheServerNoLongerHasFailsToStream() throws Exception {
        SoundCloudTrack gone = new SoundCloudTrack();
        gone.fromJson("{\"id\":999,\"streamable\":true,\"stream_url\":\"" + server.url() + "/tracks/999/stream\"}");
        final List<String> outcome = new ArrayList<>();
        assertNull(soundCloud.getTrackFile(gone, recorder(new ArrayList<File>(), outcome)));
        ServerSettings.await(() -> !outcome.isEmpty());
        assertEquals(Arrays.asList("failed"), outcome);
    }

    /**
     * @return a download listener that keeps the completed files and the outcomes in order
     */
    private static DownloadListener recorder(final List<File> completed, final List<String> outcome) {
        return new DownloadListener() {
            @Override
            public void onDownloadStarted(File file) {
            }

            @Override
            public void onDownloadProgress(long total, long current) {
            }

            @Override
            public void onDownloadCompleted(File file) {
                completed.add(file);
                outcome.add("completed");
            }

            @Override
            public void onDownloadFailed() {
                outcome.add("failed");
            }
        };
    }

    @Test
    public void aStoredRefreshTokenConnectsAgainAtTheNextStart() throws Exception {
        connect(dj);
        String firstToken = connection.getAccessToken();

        start();
        ServerSettings.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("logged in"), events);
        assertNotEquals(firstToken, connection.getAccessToken());
        soundCloud.getMyTracks(0);
        assertEquals(Arrays.asList("Own Cut"), names(awaitHeard("tracks")));
    }

    @Test
    public void refusedCodesAndTokensReachTheListenersAsFailures() throws Exception {
        connection.onConnectionResult(12, Activity.RESULT_OK, new Intent().putExtra("code", "forged"));
        ServerSettings.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(connection.isConnected());

        // A token the server no longer knows.
        new TokenStore().saveTokens(context, "revoked", null);
        soundCloud.getMyTracks(0);
        Result<?> tracks = awaitHeard("tracks");
        assertEquals(42, tracks.getResultCode());
        assertTrue(tracks.getResultList().isEmpty());
    }
}
