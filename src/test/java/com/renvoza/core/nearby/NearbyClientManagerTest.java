package com.renvoza.core.nearby;

import static com.fensalia.miix.ahangmp3.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.activities.platine.PlatineActivity;
import com.fensalia.miix.ahangmp3.library.FreeLibraryActivity;
import com.google.android.gms.nearby.messages.Message;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.nearby.NearbyPlaylistActivity;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.fragments.nearby.NearbyLibraryFragment;
import com.renvoza.core.models.NavigationDrawerItem;
import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.renvoza.core.nearby.messages.PlaylistMessage;
import com.renvoza.core.nearby.prefs.NearbyPrefs;
import com.renvoza.core.nearby.tracks.NearbyTrack;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A party guest lists the playlists hosts publish nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyClientManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The message a host publishes for its queue, under the given names.
     */
    private static Message hostPlaylist(String name, String dj) {
        return PlaylistMessage.createPlaylistMessage(new NearbyPlaylist(NearbyMasterManager.playlistId, name, dj,
                QueueManager.getInstance().getQueueItems()));
    }

    @Test
    public void aHostsPlaylistIsListedOnceAndReplacedByItsNewerVersion() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav", "Night Drive/Nova - Beta Wave.wav");
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        QueueManager.getInstance().addTrack(tracks.get(0));
        NearbyClientManager guest = new NearbyClientManager(RuntimeEnvironment.getApplication());
        final List<String> updates = new ArrayList<>();
        NearbyClientManager.PlaylistListener screen = new NearbyClientManager.PlaylistListener() {
            @Override
            public void onPlaylistUpdated(String playlistId) {
                updates.add(playlistId);
            }
        };
        guest.addPlaylistListener(screen);
        try {
            Message first = hostPlaylist("Friday", "DJ Nova");
            guest.onMessageFound(first);
            // Nearby may report the same message again.
            guest.onMessageFound(first);

            assertEquals(1, updates.size());
            assertEquals(1, guest.getPlaylists().size());
            assertEquals("DJ Nova", guest.getPlaylist(NearbyMasterManager.playlistId).getDjName());
            assertEquals(1, guest.getPlaylist(NearbyMasterManager.playlistId).getTracks().size());

            QueueManager.getInstance().addTrack(tracks.get(1));
            guest.onMessageFound(hostPlaylist("Friday", "DJ Nova"));

            assertEquals(2, updates.size());
            assertEquals(1, guest.getPlaylists().size());
            assertEquals("Beta Wave", guest.getPlaylist(NearbyMasterManager.playlistId).getTracks().get(1).getTrackName());
        } finally {
            guest.removePlaylistListener(screen);
        }
    }

    /**
     * The DJ shares the queue from the Nearby page of the mixer's library; the app's guest on the
     * same page, a second Nearby client of the app, finds it, opens it and likes a track, which the
     * DJ's queue follows.
     */
    @Test
    public void aDjSharesTheQueueFromTheLibraryAndAGuestNearbyOpensItAndLikesATrack() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav", "Night Drive/Nova - Beta Wave.wav");
        PlatineActivity mixer = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup().get();
        QueueManager.getInstance().addTracks(new ArrayList<>(MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList()));
        View load = mixer.findViewById(com.fensalia.miix.ahangmp3.R.id.platine_menu_top_load_library_deck_a);
        load.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        load.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        FreeLibraryActivity library = Robolectric.buildActivity(FreeLibraryActivity.class,
                shadowOf(mixer).getNextStartedActivityForResult().intent).setup().get();
        ListView drawer = library.findViewById(R.id.library_navigation_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof NavigationDrawerItem && ((NavigationDrawerItem) item).getId() == -40) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment content = library.getSupportFragmentManager().findFragmentById(R.id.library_container);
        assertTrue(content instanceof NearbyLibraryFragment);

        withText(content.getView(), "Share").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.dialog_nearby_edit_playlist)).getEditText().setText("Friday");
        ((TextInputLayout) dialog.findViewById(R.id.dialog_nearby_edit_dj_name)).getEditText().setText("DJ Nova");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView playlists = listIn(content.getView());
        waitUntil(() -> playlists.getAdapter().getCount() == 1);
        View playlistRow = playlists.getAdapter().getView(0, null, playlists);
        assertEquals("Friday", ((TextView) playlistRow.findViewById(R.id.row_nearby_playlist_name)).getText().toString());
        assertEquals("by DJ Nova", ((TextView) playlistRow.findViewById(R.id.row_nearby_playlist_dj)).getText().toString());

        playlistRow.findViewById(R.id.row_nearby_playlist_join).performClick();
        Intent opened = shadowOf(library).getNextStartedActivity();
        assertEquals(NearbyPlaylistActivity.class.getName(), opened.getComponent().getClassName());
        NearbyPlaylistActivity playlist = Robolectric.buildActivity(NearbyPlaylistActivity.class, opened).setup().get();
        final ListView tracks = listIn(playlist.findViewById(android.R.id.content));
        View trackRow = tracks.getAdapter().getView(1, null, tracks);
        assertEquals("Beta Wave", ((TextView) trackRow.findViewById(R.id.row_nearby_track_title)).getText().toString());
        trackRow.findViewById(R.id.row_nearby_track_like_button).performClick();

        waitUntil(() -> "Beta Wave".equals(QueueManager.getInstance().getTracks().get(0).getTrackName()));
        waitUntil(() -> "Beta Wave".equals(((NearbyTrack) tracks.getAdapter().getItem(0)).getTrackName()));
        View likedRow = tracks.getAdapter().getView(0, null, tracks);
        assertEquals("1", ((TextView) likedRow.findViewById(R.id.row_nearby_track_nb_likes)).getText().toString());
    }

    /**
     * Nearby carries a host's playlist to a guest of the same app, until the host stops sharing.
     */
    @Test
    public void aPlaylistAHostPublishesReachesAGuestNearbyUntilTheHostStops() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Alpha Step.wav");
        QueueManager.getInstance().addTrack(MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0));
        NearbyPrefs.setPlaylistName(RuntimeEnvironment.getApplication(), "Friday");
        NearbyPrefs.setUsername(RuntimeEnvironment.getApplication(), "DJ Nova");
        NearbyMasterManager host = new NearbyMasterManager(RuntimeEnvironment.getApplication());
        final NearbyClientManager guest = new NearbyClientManager(RuntimeEnvironment.getApplication());

        host.publishPlaylist();
        guest.updateContext(RuntimeEnvironment.getApplication());
        waitUntil(() -> guest.getPlaylist(NearbyMasterManager.playlistId) != null);
        assertEquals("DJ Nova", guest.getPlaylist(NearbyMasterManager.playlistId).getDjName());
        assertEquals("Alpha Step", guest.getPlaylist(NearbyMasterManager.playlistId).getTracks().get(0).getTrackName());

        host.stop();
        guest.stop();
        final NearbyClientManager later = new NearbyClientManager(RuntimeEnvironment.getApplication());
        later.updateContext(RuntimeEnvironment.getApplication());
        waitUntil(later::isSubscribed);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(later.getPlaylist(NearbyMasterManager.playlistId));
        later.stop();
    }

    /**
     * Lets the Play services client connect on its threads and the messages nearby arrive.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
