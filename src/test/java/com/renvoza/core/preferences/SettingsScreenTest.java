package com.renvoza.core.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.fensalia.miix.ahangmp3.activities.LoadingActivity;
import com.fensalia.miix.ahangmp3.activities.settings.FreeSettingsActivity;
import com.renvoza.core.DeviceLibrary;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.WebViewActivity;
import com.renvoza.core.activities.settings.CrossfaderSettingsActivity;
import com.renvoza.core.automix.QueueManager;
import com.sdk.android.djit.datamodels.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * The settings screen of the app: its rows act on the decks, the data and the help pages, and its
 * dialogs store what the mixer reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FreeSettingsActivity activity;
    private PreferenceFragment fragment;

    /**
     * The sound system as the splash leaves it: started, with the default turntable settings.
     */
    private static void startSoundSystem() {
        DeviceLibrary.startSoundSystem();
        new SoundSystemConfig().applyToTurntable(SSTurntable.getInstance().getTurntableControllers().get(0));
    }

    private void open() {
        activity = Robolectric.buildActivity(FreeSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.containerPreferenceFragment);
    }

    /**
     * Taps the row of the preference with the given key in a shown list.
     */
    private static void tap(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + key);
    }

    private ListView mainList() {
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /**
     * Opens the audio settings page and returns its list.
     */
    private ListView audioList() {
        String key = activity.getString(R.string.prefScreenAudioSettings);
        tap(mainList(), key);
        PreferenceScreen audio = (PreferenceScreen) fragment.findPreference(key);
        return (ListView) audio.getDialog().findViewById(android.R.id.list);
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void seekOnTheBeatIsSetOnBothDecksFromTheAudioPage() {
        startSoundSystem();
        open();

        tap(audioList(), activity.getString(R.string.prefKeySeekOnBeat));

        assertEquals(2, SSDeck.getInstance().getDeckControllersForId(0).get(0).getSeekMode());
        assertEquals(2, SSDeck.getInstance().getDeckControllersForId(1).get(0).getSeekMode());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.prefKeySeekOnBeat), false));
    }

    @Test
    public void withoutTheSoundSystemTheSplashOpensInstead() {
        if (SoundSystem.isSoundSystemStarted()) {
            SoundSystem.getInstance().stop();
        }

        FreeSettingsActivity settings = Robolectric.buildActivity(FreeSettingsActivity.class).setup().get();

        assertTrue(settings.isFinishing());
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingTheDataEmptiesTheQueueAndForgetsTheTempos() throws Exception {
        DeviceLibrary.create(folder.getRoot(), "Night Drive/Nova - Beta Wave.wav");
        startSoundSystem();
        List<Track> tracks = MultiSourceManager.getInstance().getSource(0).getAllTracks(0).getResultList();
        tracks.get(0).setBPM(124f);
        QueueManager.getInstance().clearTracks();
        QueueManager.getInstance().addTrack(tracks.get(0));
        final int[] resets = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        resets[0]++;
                    }
                }, new IntentFilter("Build_Key.DATA_RESET"));
        open();

        tap(mainList(), activity.getString(R.string.prefKeyRemoveData));
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(QueueManager.getInstance().getTracks().isEmpty());
        assertEquals(0f, tracks.get(0).getBPM(), 0f);
        assertEquals(1, resets[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelpPageNeedsANetwork() {
        startSoundSystem();
        open();
        setNetwork(false);

        tap(mainList(), activity.getString(R.string.prefKeyHelp));

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PurchaseNavigator.NoInternetDialog"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        setNetwork(true);
        tap(mainList(), activity.getString(R.string.prefKeyHelp));

        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(activity.getString(R.string.settings_url_help), help.getStringExtra("Build_Key.URL"));
    }

    @Test
    public void aCurveChosenForTheCrossfaderIsAppliedAndShown() {
        startSoundSystem();
        open();

        tap(audioList(), activity.getString(R.string.prefKeyCrossfaderCurves));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrossfaderSettingsActivity.class.getName(), request.getComponent().getClassName());

        CrossfaderSettingsActivity curves = Robolectric.buildActivity(CrossfaderSettingsActivity.class, request).setup().get();
        ((ListView) curves.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
        assertTrue(curves.isFinishing());
        assertEquals(3, SSTurntable.getInstance().getTurntableControllers().get(0).getCrossfaderMode());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(activity.getString(R.string.prefKeyCrossfaderCurves), 0));

        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        ListView audio = (ListView) ((PreferenceScreen) fragment.findPreference(
                activity.getString(R.string.prefScreenAudioSettings))).getDialog().findViewById(android.R.id.list);
        for (int i = 0; i < audio.getAdapter().getCount(); i++) {
            if (audio.getAdapter().getItem(i) == fragment.findPreference(activity.getString(R.string.prefKeyCrossfaderCurves))) {
                ImageView curve = (ImageView) audio.getAdapter().getView(i, null, audio).findViewById(R.id.crossfader_curve);
                assertEquals(R.drawable.crossfader_curve_dipped, shadowOf(curve.getDrawable()).getCreatedFromResId());
                return;
            }
        }
        fail("no curve row");
    }

    @Test
    public void thePitchRangeIsStoredAsAFractionAndAnnounced() {
        startSoundSystem();
        open();
        final float[] announced = {-1f};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = intent.getFloatExtra("Build_Key.PITCH_VARIATION", -1f);
            }
        }, new IntentFilter("Build_Key.NEW_PITCH_VARIATION"));

        tap(audioList(), activity.getString(R.string.prefKeyManagePitchInterval));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sliderAutomix)).setProgress(25);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0.25f, PreferenceManager.getDefaultSharedPreferences(activity)
                .getFloat(activity.getString(R.string.prefKeyManagePitchInterval), 0f), 0f);
        assertEquals(0.25f, announced[0], 0f);
    }

    @Test
    public void thePreListenVolumeFollowsTheSliderAndComesBackOnCancel() {
        startSoundSystem();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat(RuntimeEnvironment.getApplication().getString(R.string.prefKeyManagePrecueingVolume), 0.4f)
                .commit();
        open();

        tap(audioList(), activity.getString(R.string.prefKeyManagePrecueingVolume));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sliderAutomix)).setProgress(80);
        assertEquals(0.8f, SSTurntable.getInstance().getTurntableControllers().get(0).getPrecueingGain(), 1e-4f);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0.4f, SSTurntable.getInstance().getTurntableControllers().get(0).getPrecueingGain(), 1e-4f);
        assertFalse(dialog.isShowing());
    }
}
