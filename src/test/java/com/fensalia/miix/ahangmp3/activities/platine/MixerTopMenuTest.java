package com.fensalia.miix.ahangmp3.activities.platine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.activities.settings.FreeSettingsActivity;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.DeviceLibrary;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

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
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        controller = Robolectric.buildActivity(PlatineActivity.class, MixerStart.fromSplash()).setup();
        activity = controller.get();
        turntable = SSTurntable.getInstance().getTurntableControllers().get(0);
    }

    @After
    public void closeTheMixer() {
        controller.pause().stop().destroy();
    }

    private void loadDeckA() throws InterruptedException {
        DeckManager.getInstance(activity).loadTrack(0,
                MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList().get(0), false);
        for (int i = 0; i < 300 && !SSDeck.getInstance().getDeckControllersForId(0).get(0).isLoaded(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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

        loadDeckA();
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

    @Test
    public void theTimeModeChosenInTheSettingsIsShownBackOnTheMixer() throws InterruptedException {
        loadDeckA();
        TextView time = (TextView) activity.findViewById(R.id.time_deck_a);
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
}
