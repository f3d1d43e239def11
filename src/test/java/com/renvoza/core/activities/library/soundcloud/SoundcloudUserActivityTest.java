package com.renvoza.core.activities.library.soundcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.soundcloudsource.LocalSoundCloudServer;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.belberio.android.sdk.soundcloudsource.library.SoundcloudSource;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.fragments.streaming.TracksForUserFragment;
import com.renvoza.core.fragments.streaming.soundcloud.FollowingUserForMeFragment;
import com.renvoza.core.fragments.streaming.soundcloud.SoundcloudLibraryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A SoundCloud user followed by the signed-in user opens from the library's followings page on a
 * page of its own that lists its tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundcloudUserActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServerSettings settings = new ServerSettings();
    private LocalSoundCloudServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new LocalSoundCloudServer("client-1", "secret-1", context.getPackageName() + "://soundcloud");
        settings.set("renvoza.soundcloud.clientId", "client-1");
        settings.set("renvoza.soundcloud.clientSecret", "secret-1");
        settings.set("renvoza.soundcloud.apiUrl", server.url());
        settings.set("renvoza.soundcloud.connectUrl", server.connectUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        settings.restore();
    }

    @Test
    public void aFollowedUserOpensOnItsOwnPageWithItsTracks() throws Exception {
        String dj = server.addUser("dj");
        String friend = server.addUser("friend");
        server.addTrack(friend, "Friend Jam", 2, true, false);
        server.addTrack(friend, "Friend Demo", 1, true, false);
        server.follow(dj, friend);
        DeviceLibrary.create(folder.getRoot());
        AppConfig.init(RuntimeEnvironment.getApplication());

        // The user signs in on the connect page.
        final SoundcloudSource connection = (SoundcloudSource) ((SoundCloudLibrary) AppConfig.getInstance()
                .getSource(3)).getConnectableSource();
        server.signIn(dj);
        Activity signIn = Robolectric.buildActivity(Activity.class).setup().get();
        connection.connect(signIn);
        String oauthUri = shadowOf(signIn).getNextStartedActivityForResult().intent.getStringExtra("oauthUri");
        Uri redirect = Uri.parse(ServerSettings.redirect(oauthUri));
        connection.onConnectionResult(12, Activity.RESULT_OK, new Intent().putExtra("code", redirect.getQueryParameter("code")));
        ServerSettings.await(connection::isConnected);

        final LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class)
                        .putExtra(LibraryActivity.EXTRA_SOURCE_ID, 3)).setup().get();
        ServerSettings.await(() -> library.getSupportFragmentManager().findFragmentById(R.id.library_container)
                instanceof SoundcloudLibraryFragment);
        Fragment soundCloudPage = library.getSupportFragmentManager().findFragmentById(R.id.library_container);
        ((ViewPager) soundCloudPage.getView().findViewById(R.id.view_pager)).setCurrentItem(3);
        final ListView followings = find(soundCloudPage, FollowingUserForMeFragment.class).getListView();
        ServerSettings.await(() -> followings.getAdapter().getCount() > 0);

        followings.getAdapter().getView(0, null, followings).findViewById(R.id.row_user_library).performClick();

        Intent opened = shadowOf(library).getNextStartedActivityForResult().intent;
        assertEquals(SoundcloudUserActivity.class.getName(), opened.getComponent().getClassName());
        SoundcloudUserActivity user = Robolectric.buildActivity(SoundcloudUserActivity.class, opened).setup().get();
        assertEquals("friend", ((TextView) user.findViewById(R.id.activity_soundcloud_user_name)).getText().toString());
        final ListView tracks = ((TracksForUserFragment) user.getSupportFragmentManager().getFragments().get(0)).getListView();
        ServerSettings.await(() -> tracks.getAdapter().getCount() - tracks.getFooterViewsCount() >= 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tracks.getAdapter().getCount() - tracks.getFooterViewsCount(); i++) {
            titles.add(((TextView) tracks.getAdapter().getView(i, null, tracks)
                    .findViewById(R.id.row_track_library_title)).getText().toString());
        }
        Collections.sort(titles);
        assertEquals(Arrays.asList("Friend Demo", "Friend Jam"), titles);
    }

    private static <T extends Fragment> T find(Fragment parent, Class<T> type) throws Exception {
        ServerSettings.await(() -> {
            for (Fragment child : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }
}
