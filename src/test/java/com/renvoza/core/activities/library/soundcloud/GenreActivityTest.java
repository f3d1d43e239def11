package com.renvoza.core.activities.library.soundcloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.deezersource.LocalDeezerServer;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.fragments.streaming.deezer.TopTracksFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The screen of a genre shows the genre's top tracks, also after the screen is turned.
 */
@RunWith(RobolectricTestRunner.class)
public class GenreActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServerSettings settings = new ServerSettings();
    private LocalDeezerServer server;

    @After
    public void tearDown() {
        server.stop();
        settings.restore();
    }

    @Test
    public void theTopTracksOfTheGenreStayAfterTheScreenIsTurned() throws Exception {
        server = new LocalDeezerServer("4242", "partner-secret");
        String electro = server.addGenre("Electro");
        server.addTrack("Alpha Step", "Nova", "Night Drive", electro, 3);
        settings.set("renvoza.deezer.apiUrl", server.url());
        DeviceLibrary.create(folder.getRoot());
        AppConfig.init(RuntimeEnvironment.getApplication());

        ActivityController<GenreActivity> controller = Robolectric.buildActivity(GenreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GenreActivity.class)
                        .putExtra("GenreActivity.Extra.EXTRA_GENRE_ID", electro)
                        .putExtra("GenreActivity.Extra.EXTRA_GENRE_NAME", "Electro")
                        .putExtra("GenreActivity.Extra.EXTRA_MUSIC_SOURCE_ID", 2)).setup();
        controller.recreate();

        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, pages.size());
        final ListView tracks = ((TopTracksFragment) pages.get(0)).getListView();
        ServerSettings.await(() -> tracks.getAdapter().getCount() > tracks.getFooterViewsCount());
    }
}
