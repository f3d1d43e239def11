package com.renvoza.core.fragments.streaming.deezer;

import static com.fensalia.miix.ahangmp3.Views.find;
import static com.fensalia.miix.ahangmp3.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.deezersource.LocalDeezerServer;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerRadio;
import com.google.gson.Gson;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.AlbumActivity;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.activities.library.PlaylistActivity;
import com.renvoza.core.activities.library.deezer.TopChartsActivity;
import com.renvoza.core.adapters.streaming.RadioLibraryAdapter;
import com.renvoza.core.automix.QueueManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Deezer row of the library asks the user to sign in; once signed in, a premium account gets
 * the Deezer library and any other account is told it is limited and signed out again. Put off, the
 * prompt gives way to the library's charts.
 */
@RunWith(RobolectricTestRunner.class)
public class DeezerLibraryFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServerSettings settings = new ServerSettings();
    private LocalDeezerServer server;
    private LibraryActivity library;
    private DeezerSource deezer;
    private String alphaStep;
    private String gammaRay;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        settings.set("renvoza.deezer.appId", "4242");
        settings.set("renvoza.deezer.partnerToken", "partner-secret");
        server = new LocalDeezerServer("4242", "partner-secret");
        String electro = server.addGenre("Electro");
        String jazz = server.addGenre("Jazz");
        alphaStep = server.addTrack("Alpha Step", "Nova", "Night Drive", electro, 3);
        server.addTrack("Beta Wave", "Nova", "Night Drive", electro, 2);
        gammaRay = server.addTrack("Gamma Ray", "Orbit", "Day Off", electro, 2);
        server.addTrack("Slow Tide", "Blue Trio", "Harbour", jazz, 2);
        settings.set("renvoza.deezer.apiUrl", server.url());
        settings.set("renvoza.deezer.connectUrl", server.connectUrl());
        settings.set("renvoza.deezer.partnerUrl", server.partnerUrl());
        DeviceLibrary.create(folder.getRoot());
        AppConfig.init(RuntimeEnvironment.getApplication());
        deezer = (DeezerSource) AppConfig.getInstance().getSource(2);

        library = Robolectric.buildActivity(LibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class)
                        .putExtra(LibraryActivity.EXTRA_SOURCE_ID, 2)).setup().get();
        ServerSettings.await(() -> content() instanceof DeezerConnectionLibraryFragment);
    }

    @After
    public void tearDown() {
        server.stop();
        settings.restore();
    }

    private Object content() {
        return library.getSupportFragmentManager().findFragmentById(R.id.library_container);
    }

    /**
     * Taps "now" and signs the user in on the login page the source shows.
     */
    private void signInFromThePrompt(String userId) throws Exception {
        server.signIn(userId);
        ((DeezerConnectionLibraryFragment) content()).getView().findViewById(R.id.now).performClick();
        WebView page = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            page = page != null ? page : find(dialog.getWindow().getDecorView(), WebView.class);
        }
        String redirect = ServerSettings.redirect(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    @Test
    public void aPremiumAccountSignedInFromThePromptGetsTheDeezerLibrary() throws Exception {
        signInFromThePrompt(server.addUser("dj", true));

        ServerSettings.await(() -> content() instanceof DeezerLibraryFragment);
        assertTrue(deezer.getConnectableSource().isConnected());
    }

    @Test
    public void aFreeAccountIsToldItIsLimitedAndSignedOut() throws Exception {
        signInFromThePrompt(server.addUser("guest", false));

        String title = library.getString(R.string.dialog_deezer_limited_title);
        ServerSettings.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null);
        assertFalse(deezer.getConnectableSource().isConnected());
    }

    @Test
    public void aGenreOfTheChartsOpensWithItsTopTracks() throws Exception {
        ((DeezerConnectionLibraryFragment) content()).getView().findViewById(R.id.later).performClick();
        ServerSettings.await(() -> content() instanceof DeezerLibraryFragment);
        Fragment deezerPage = (Fragment) content();
        ((ViewPager) deezerPage.getView().findViewById(R.id.view_pager)).setCurrentItem(0);
        ServerSettings.await(() -> charts(deezerPage) != null && charts(deezerPage).getAdapter().getCount() >= 2);
        ListView genres = charts(deezerPage);
        assertEquals(Arrays.asList("Electro", "Jazz"), titles(genres, R.id.row_genre_name));

        genres.getAdapter().getView(0, null, genres).performClick();

        Intent opened = shadowOf(library).getNextStartedActivity();
        assertEquals(TopChartsActivity.class.getName(), opened.getComponent().getClassName());
        TopChartsActivity charts = Robolectric.buildActivity(TopChartsActivity.class, opened).setup().get();
        assertEquals("Electro", ((TextView) charts.findViewById(R.id.activity_soundcloud_user_name)).getText().toString());
        final ListView tracks = ((TopTracksFragment) charts.getSupportFragmentManager().getFragments().get(0)).getListView();
        ServerSettings.await(() -> titles(tracks, R.id.row_track_library_title).size() >= 2);
        List<String> titles = titles(tracks, R.id.row_track_library_title);
        Collections.sort(titles);
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave", "Gamma Ray"), titles);
    }

    /**
     * Taps the recommended card that shows the title.
     *
     * @return the screen the card opened
     */
    private Intent openRecommended(final String title) throws Exception {
        recommendedCard(title).findViewById(R.id.card_recommendation).performClick();

        return shadowOf(library).getNextStartedActivity();
    }

    /**
     * Signs in a premium user who likes "Alpha Step".
     *
     * @return the card of the recommendations page that shows the title
     */
    private View recommendedCard(final String title) throws Exception {
        String dj = server.addUser("dj", true);
        server.favorite(dj, "track", alphaStep);
        signInFromThePrompt(dj);
        ServerSettings.await(() -> content() instanceof DeezerLibraryFragment);
        final Fragment deezerPage = (Fragment) content();
        ((ViewPager) deezerPage.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        ServerSettings.await(() -> recommendations(deezerPage) != null
                && titles(recommendations(deezerPage), R.id.card_recommendation_title).contains(title));
        GridView grid = recommendations(deezerPage);
        int card = titles(grid, R.id.card_recommendation_title).indexOf(title);

        return grid.getAdapter().getView(card, null, grid);
    }

    private static GridView recommendations(Fragment deezerPage) {
        for (Fragment page : deezerPage.getChildFragmentManager().getFragments()) {
            if (page instanceof DeezerRecommandationFragment && page.getView() != null) {
                return (GridView) page.getView().findViewById(R.id.fragment_recommendations_grid);
            }
        }
        return null;
    }

    @Test
    public void aRecommendedAlbumOpensWithItsTracks() throws Exception {
        Intent opened = openRecommended("Night Drive");

        assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
        AlbumActivity albumPage = Robolectric.buildActivity(AlbumActivity.class, opened).setup().get();
        final ListView tracks = albumPage.findViewById(R.id.activity_album_list_view);
        ServerSettings.await(() -> titles(tracks, R.id.row_track_number_title).size() >= 2);
        assertEquals(Arrays.asList("Alpha Step", "Beta Wave"), titles(tracks, R.id.row_track_number_title));
    }

    @Test
    public void aRecommendedTrackAddedFromItsMenuJoinsTheQueue() throws Exception {
        QueueManager.getInstance().clearTracks();
        View card = recommendedCard("Beta Wave");

        // the user has turned the popup off ("never")
        AppConfig.setAddTrackPopupEnabled(false);
        card.findViewById(R.id.card_recommendation_overflow_button).performClick();
        int dialogs = ShadowDialog.getShownDialogs().size();
        ((PopupMenu.OnMenuItemClickListener) card.getTag())
                .onMenuItemClick(new RoboMenuItem(R.id.popup_music_add_to_current_queue));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, QueueManager.getInstance().getTracks().size());
        assertEquals("Beta Wave", QueueManager.getInstance().getTracks().get(0).getTrackName());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aRadioWithNoNameHasAnEmptySectionLabel() {
        RadioLibraryAdapter radios = new RadioLibraryAdapter(library, deezer);
        radios.add(new Gson().fromJson("{\"id\":\"7\",\"title\":\"\"}", DeezerRadio.class));

        assertEquals("  ", radios.getSectionLabel(0, 0));
    }

    @Test
    public void aRecommendedPlaylistOpensWithItsTracks() throws Exception {
        server.addPlaylist("Warm Up", alphaStep, gammaRay);
        Intent opened = openRecommended("Warm Up");

        assertEquals(PlaylistActivity.class.getName(), opened.getComponent().getClassName());
        PlaylistActivity playlistPage = Robolectric.buildActivity(PlaylistActivity.class, opened).setup().get();
        final ListView tracks = playlistPage.findViewById(R.id.activity_album_list_view);
        ServerSettings.await(() -> titles(tracks, R.id.row_track_number_title).size() >= 2);
        assertEquals(Arrays.asList("Alpha Step", "Gamma Ray"), titles(tracks, R.id.row_track_number_title));
    }

    private static ListView charts(Fragment deezerPage) {
        for (Fragment page : deezerPage.getChildFragmentManager().getFragments()) {
            if (page instanceof TopChartsFragment && page.getView() != null) {
                return ((TopChartsFragment) page).getListView();
            }
        }
        return null;
    }

    private static List<String> titles(View view, int textId) {
        AbsListView list = (AbsListView) view;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - footers; i++) {
            View text = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null) {
                titles.add(((TextView) text).getText().toString());
            }
        }
        return titles;
    }
}
