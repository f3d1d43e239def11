package com.fensalia.miix.ahangmp3.activities.platine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.mixfader.library.settings.MixfaderChooseJobActivity;
import com.belberio.android.mixfader.library.settings.MixfaderConnectionActivity;
import com.belberio.android.mixfader.library.settings.MixfaderSettingsActivity;
import com.belberio.android.sdk.ble.MixfaderPeripheral;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.benchmark.BenchmarkActivity;
import com.fensalia.miix.ahangmp3.activities.settings.FreeSettingsActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.activities.library.WebViewActivity;
import com.renvoza.core.activities.library.share.MixActivity;
import com.renvoza.core.automix.DeckManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mixer's top menu: pre-listening (sold in the store), recording a mix, the track time and
 * the settings it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MixerTopMenuTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ActivityController<PlatineActivity> controller;
    private PlatineActivity activity;
    private SSTurntableController turntable;

    @Before
    public void startTheMixer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav", "Night Drive/Nova - Zeta Wave.wav");
        controller = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        activity = controller.get();
        turntable = SSTurntable.getInstance().getTurntableControllers().get(0);
    }

    @After
    public void closeTheMixer() {
        controller.pause().stop().destroy();
    }

    private void loadDeck(int deck, int track) throws InterruptedException {
        DeckManager.getInstance(activity).loadTrack(deck,
                MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(track), false);
        for (int i = 0; i < 300 && !SSDeck.getInstance().getDeckControllersForId(deck).get(0).isLoaded(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Taps the mixer's settings icon and opens the settings screen it starts.
     */
    private FreeSettingsActivity openSettings() {
        activity.findViewById(R.id.platine_menu_top_settings).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FreeSettingsActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(FreeSettingsActivity.class, opened).setup().get();
    }

    /**
     * Taps the settings row with the given title.
     *
     * @return the screen the row starts, or null
     */
    private Intent tapRow(FreeSettingsActivity settings, String title) {
        return tapRow((ListView) settings.findViewById(android.R.id.list), title);
    }

    private Intent tapRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        fail("no row " + title);
        return null;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void preListeningIsOfferedInTheStoreUntilItIsBought() {
        activity.findViewById(R.id.platine_menu_top_precueing).performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("storeOpenPrecueingPlatines", store.getStringExtra("source.app.details"));
        assertFalse(turntable.isPrecueingRenderingOn());

        RenvozaApp.get(app).getComponent().getProductManager().setOwned("precueing.product");
        activity.findViewById(R.id.platine_menu_top_precueing).performClick();

        assertTrue(turntable.isPrecueingRenderingOn());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRecordedMixIsSavedInTheMusicFolderAndOpenedForEditing() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.container_rec).performClick();
        assertFalse(turntable.isRecording());

        loadDeck(0, 0);
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        activity.findViewById(R.id.container_rec).performClick();
        assertTrue(turntable.isRecording());
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.platine_menu_top_rec_text)).getText().toString());

        activity.findViewById(R.id.container_rec).performClick();
        assertFalse(turntable.isRecording());
        Intent editor = null;
        for (int i = 0; i < 300 && editor == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            editor = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MixActivity.class.getName(), editor.getComponent().getClassName());
        File[] mixes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "DJMiX").listFiles();
        assertEquals(1, mixes.length);
        assertTrue(mixes[0].getName().matches("mix_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.wav"));
    }

    /**
     * Records a mix of a second, named after that second, and returns the titles of the tracks it
     * lists.
     */
    private List<String> recordAMix() throws InterruptedException {
        activity.findViewById(R.id.container_rec).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.container_rec).performClick();
        Intent editor = null;
        for (int i = 0; i < 300 && editor == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            editor = shadowOf(activity).getNextStartedActivity();
        }
        RenvozaMix mix = (RenvozaMix) MultiSourceManager.getInstance().getSource(1)
                .getTrackForId(editor.getStringExtra("MixActivity.Extra.EXTRA_MIX_ID")).getResultList().get(0);
        List<String> titles = new ArrayList<>();
        for (Music music : mix.getListMusics()) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void aSecondRecordingListsOnlyTheTracksPlayedWhileItRecorded() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loadDeck(0, 0);
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        assertEquals(Arrays.asList("Beta Wave"), recordAMix());

        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_a).performClick();
        loadDeck(1, 1);
        activity.findViewById(R.id.platine_menu_bottom_play_button_deck_b).performClick();
        assertEquals(Arrays.asList("Zeta Wave"), recordAMix());
    }

    @Test
    public void theTimeModeChosenInTheSettingsIsShownBackOnTheMixer() throws InterruptedException {
        loadDeck(0, 0);
        TextView time = activity.findViewById(R.id.time_deck_a);
        assertEquals("00:00", time.getText().toString());

        activity.findViewById(R.id.platine_menu_top_settings).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FreeSettingsActivity.class.getName(), opened.getComponent().getClassName());
        controller.pause();
        FreeSettingsActivity settings = Robolectric.buildActivity(FreeSettingsActivity.class, opened).setup().get();
        ListPreference timeMode = (ListPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(AppResourceIds.IdRes.containerPreferenceFragment)).findPreference(settings.getString(R.string.prefKeyElapsedOrRemainingTime));
        timeMode.setValue("1");
        settings.finish();
        controller.resume();

        assertEquals("00:12", time.getText().toString());
    }

    @Test
    public void slipTickedInTheAudioSettingsIsSetOnBothDecksAtOnce() {
        tapRow(openSettings(), "Audio settings");
        ListView audio = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);

        tapRow(audio, "Slip mode");
        assertEquals(2, SSDeck.getInstance().getDeckControllersForId(0).get(0).getScratchMode());
        assertEquals(2, SSDeck.getInstance().getDeckControllersForId(1).get(0).getScratchMode());

        tapRow(audio, "Slip mode");
        assertEquals(1, SSDeck.getInstance().getDeckControllersForId(0).get(0).getScratchMode());
        assertEquals(1, SSDeck.getInstance().getDeckControllersForId(1).get(0).getScratchMode());
    }

    @Test
    public void theTermsRowOpensTheTermsPage() {
        Intent terms = tapRow(openSettings(), "Terms of use");

        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(app.getString(R.string.settings_url_legal), terms.getStringExtra("Build_Key.URL"));
    }

    @Test
    public void coversFromTheInternetTurnedOffStayOffAtTheNextStart() {
        assertEquals(null, tapRow(openSettings(), "Covers from the internet"));
        Track track = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0);

        // The next start: a new process, whose application starts again.
        ReflectionHelpers.setStaticField(CoverArtManager.class, "instance", null);
        app.onCreate();

        // The track's own cover, with no search on the internet.
        assertNotNull(track.getCover(500, 500));
        assertEquals(track.getCover(500, 500), CoverArtManager.getInstance(app).getCover(track, 500, 500));
    }

    @Test
    public void theDevicePerformanceRowOpensTheBenchmark() {
        Intent benchmark = tapRow(openSettings(), app.getString(R.string.settings_benchmark_device));

        assertEquals(BenchmarkActivity.class.getName(), benchmark.getComponent().getClassName());
        Toolbar toolbar = (Toolbar) Robolectric.buildActivity(BenchmarkActivity.class, benchmark).setup().get().findViewById(R.id.toolbar);
        assertEquals("Device performance", toolbar.getTitle().toString());
    }

    @Test
    public void aCrossfaderFoundFromTheSettingsIsConnectedAndMovesTheMixersCrossfader() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MixfaderPeripheral fader = new MixfaderPeripheral("00:11:22:33:44:55", 123456789L, true, "MixFader A");

        Intent opened = tapRow(openSettings(), "BLE crossfader");
        MixfaderSettingsActivity faders = Robolectric.buildActivity(MixfaderSettingsActivity.class, opened).setup().get();
        RecyclerView rows = faders.findViewById(R.id.mixfader_settings_list);
        layout(rows);
        rows.getChildAt(0).performClick();
        Intent add = shadowOf(faders).getNextStartedActivityForResult().intent;
        MixfaderConnectionActivity scan = Robolectric.buildActivity(MixfaderConnectionActivity.class, add).setup().get();
        fader.advertise(-50);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = scan.findViewById(R.id.mixfader_list);
        layout(found);
        found.getChildAt(0).performClick();
        Intent choose = shadowOf(scan).getNextStartedActivityForResult().intent;
        MixfaderChooseJobActivity roles = Robolectric.buildActivity(MixfaderChooseJobActivity.class, choose).setup().get();
        RecyclerView roleRows = roles.findViewById(R.id.recyclerView);
        layout(roleRows);
        assertEquals(9, roleRows.getAdapter().getItemCount());
        assertEquals("Crossfader", ((TextView) roleRows.getChildAt(0)).getText().toString());
        roleRows.getChildAt(0).performClick();
        shadowOf(scan).receiveResult(choose, Activity.RESULT_OK, shadowOf(roles).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(faders).receiveResult(add, Activity.RESULT_OK, shadowOf(scan).getResultIntent());

        layout(rows);
        assertEquals(2, rows.getAdapter().getItemCount());
        fader.moveFader(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, turntable.getCrossfader(), 0.01f);
    }
}
