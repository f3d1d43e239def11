package com.renvoza.core.fragments.streaming.edjingmix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.ServerSettings;
import com.belberio.android.sdk.edjingmixsource.LocalMixServer;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSourceTest;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.LibraryActivity;
import com.renvoza.core.activities.library.share.MixActivity;
import com.renvoza.core.automix.DeckManager;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The mixes page of the library lists the recorded mixes: a tapped mix is loaded on the deck, a
 * mix is converted to MP3 from its menu, edited, and shared through the stand-in of the mix service.
 */
@RunWith(RobolectricTestRunner.class)
public class MixLibraryFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ServerSettings settings = new ServerSettings();
    private LocalMixServer server;
    private RenvozaMixSource mixes;
    private String mixId;
    private LibraryActivity library;
    private ListView list;
    private View row;

    @Before
    public void setUp() throws Exception {
        server = new LocalMixServer();
        settings.set("renvoza.mixes.url", server.url());
        AppConfig.init(RuntimeEnvironment.getApplication());
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        AppConfig.setLoadedTrackCount(0);
        File file = new File(folder.getRoot(), "take1.wav");
        Files.copy(new File(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav").toPath(), file.toPath());
        mixes = (RenvozaMixSource) MultiSourceManager.getInstance().getSource(1);
        RenvozaMix recorded = new RenvozaMix.Builder()
                .setTitle("Take 1")
                .setAudioFormat(RenvozaMix.AUDIO_FORMAT.WAV)
                .setDataUri(file.getAbsolutePath())
                .setDuration(12000L)
                .setListMusics(Collections.singletonList(new Music.Builder().setTitle("Beta Wave")
                        .setArtist("Nova").build()))
                .build();
        mixId = String.valueOf(mixes.saveMix(recorded));

        library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment content = library.getSupportFragmentManager().findFragmentById(R.id.library_container);
        ((ViewPager) content.getView().findViewById(R.id.view_pager)).setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        MixLibraryFragment page = null;
        for (Fragment fragment : content.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MixLibraryFragment) {
                page = (MixLibraryFragment) fragment;
            }
        }
        list = page.getView().findViewById(R.id.list_fast_scroll_list);
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
    }

    @After
    public void tearDown() {
        server.stop();
        settings.restore();
    }

    @Test
    public void aTappedMixIsLoadedOnTheDeck() {
        assertEquals("Take 1", ((TextView) row.findViewById(R.id.row_mix_library_title)).getText().toString());
        AppConfig.setSelectedDeck(1);

        row.performClick();

        assertEquals("Take 1", DeckManager.getInstance(library).getDeckTrack(1).getTrackName());
        assertTrue(library.isFinishing());
    }

    @Test
    public void aConvertedMixBecomesAnMp3() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((PopupMenu.OnMenuItemClickListener) row.getTag()).onMenuItemClick(new RoboMenuItem(R.id.popup_mix_convert));
        RenvozaMix mix = null;
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            mix = (RenvozaMix) mixes.getTrackForId(mixId).getResultList().get(0);
            if (mix.mAudioFormat == RenvozaMix.AUDIO_FORMAT.MP3) {
                break;
            }
        }

        assertEquals(RenvozaMix.AUDIO_FORMAT.MP3, mix.mAudioFormat);
        File mp3 = new File(android.net.Uri.parse(mix.getDataUri()).getPath());
        assertEquals("take1.mp3", mp3.getName());
        assertTrue(mp3.length() > 0);
        assertEquals(View.GONE, row.findViewById(R.id.row_mix_library_progress_container).getVisibility());
    }

    @Test
    public void openWithHandsTheMixFileToAPlayerOfTheUsersChoice() {
        row.findViewById(R.id.row_mix_library_open_with).performClick();

        Intent chooser = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(new File(folder.getRoot(), "take1.wav").getAbsolutePath(), view.getData().getPath());
    }

    /**
     * Shares the mix of the list's row, on a device whose storage is mounted, and waits until its
     * upload is over.
     */
    private void share(View shown) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shown.findViewById(R.id.row_mix_library_share_mix).performClick();
        final NotificationManager notifications = (NotificationManager) library.getSystemService(Context.NOTIFICATION_SERVICE);
        ServerSettings.await(() -> shadowOf(notifications).getNotification(0) != null);
    }

    @Test
    public void theCoverPickedOnTheEditScreenIsPublishedWithTheMix() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File picture = folder.newFile("cover.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        ((PopupMenu.OnMenuItemClickListener) list.getChildAt(0).getTag()).onMenuItemClick(new RoboMenuItem(R.id.popup_mix_edit));
        Intent edit = shadowOf(library).getNextStartedActivity();
        MixActivity screen = Robolectric.buildActivity(MixActivity.class, edit).setup().get();
        // Under the toolbar: the cover (a tap picks a picture), its buttons, the name and the save button.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        form.getChildAt(4).performClick();
        shadowOf(library).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        share(list.getChildAt(0));
        final String cover = server.mixes(RenvozaMixSourceTest.hashedDeviceId()).get(0).getAsJsonObject()
                .get("cover_url").getAsString();
        ServerSettings.await(() -> server.file(cover) != null);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(cover));
    }

    @Test
    public void aPublishedMixIsSharedAgainWithoutASecondUpload() throws Exception {
        View shown = list.getChildAt(0);
        share(shown);
        final int toasts = ShadowToast.shownToastCount();

        // The second share ends with the share step (a toast), at once or after a new upload.
        shown.findViewById(R.id.row_mix_library_share_mix).performClick();
        ServerSettings.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, server.mixes(RenvozaMixSourceTest.hashedDeviceId()).size());
    }
}
