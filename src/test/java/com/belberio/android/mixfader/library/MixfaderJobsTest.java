package com.belberio.android.mixfader.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.belberio.android.mixfader.library.calibration.CalibrationActivity;
import com.belberio.android.mixfader.library.injection.MixfaderInjector;
import com.belberio.android.mixfader.library.listener.MixfaderConnectionListener;
import com.belberio.android.mixfader.library.listener.MixfaderSelectionListener;
import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.Mixfader;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.mixfader.library.settings.MixfaderChooseJobActivity;
import com.belberio.android.mixfader.library.settings.MixfaderConnectionActivity;
import com.belberio.android.mixfader.library.settings.MixfaderSettingsActivity;
import com.belberio.android.sdk.ble.MixfaderPeripheral;
import com.belberio.android.sdk.ble.callback.BleDevice;
import com.belberio.android.sdk.ble.device.extended.DeviceService;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import no.nordicsemi.android.dfu.DfuBaseService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The BLE crossfader jobs, from the scan to the sound system, on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MixfaderJobsTest {

    private Application app;
    private SSDeckController deckA;
    private SSDeckController deckB;
    private SSTurntableController turntable;
    private MixfaderManager facade;
    private MixFaderManager session;
    private MixfaderPeripheral fader;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // The sound system as the app starts it, before the mixer screen wires the mixfader.
        SoundSystem.getInstance().loadLibraries();
        SoundSystem.getInstance().stop();
        SoundSystem.getInstance().init(SoundSystemInitializer.getDefaultSoundSystemInitializer());
        deckA = new SSDeckController(app, 0);
        deckB = new SSDeckController(app, 1);
        turntable = new SSTurntableController(app);
        SSDeck.getInstance().subscribeController(deckA);
        SSDeck.getInstance().subscribeController(deckB);
        SSTurntable.getInstance().suscribeController(turntable);

        // Each test is a fresh process for the library's singletons.
        ReflectionHelpers.setStaticField(MixfaderInjector.class, "instance", null);
        ReflectionHelpers.setStaticField(MixfaderManager.class, "instance", null);
        MixfaderInjector.init(app);
        facade = MixfaderManager.getInstance();
        session = facade.session.get();
        fader = new MixfaderPeripheral("00:11:22:33:44:55", 123456789L, true, "MixFader A");
    }

    @After
    public void tearDown() {
        session.unregisterAll();
        idle();
        SSDeck.release();
        SSTurntable.getInstance().unsuscribeController(turntable);
    }

    @Test
    public void scanFindsTheMixfader() {
        List<BleDevice> found = scan();

        assertEquals(1, found.size());
        assertEquals("123456789", found.get(0).getSerialNumber());
        assertEquals("MixFader A", found.get(0).getName());
        assertEquals(11, found.get(0).getVersion());
    }

    @Test
    public void connectDiscoversTheServicesAndReportsTheConnection() {
        recordConnections();
        Mixfader mixfader = connect(0, -1);

        assertTrue(mixfader.isConnected());
        assertTrue(mixfader.getDevice().isConnected());
        assertTrue(fader.isBacklightOn());
        assertEquals("[connected MixFader A]", events.toString());

        fader.dropLink();
        idle();
        assertFalse(mixfader.isConnected());
        assertEquals("[connected MixFader A, disconnected MixFader A]", events.toString());
    }

    @Test
    public void faderMovesReachTheCrossfader() {
        Mixfader mixfader = connect(0, -1);

        // A fader registered for the first time starts inverted: the sensor's top is the left.
        assertTrue(mixfader.isOnline());
        fader.moveFader(255);
        idle();
        assertEquals(0f, turntable.getCrossfader(), 0.01f);
        fader.moveFader(128);
        idle();
        assertEquals(0.5f, turntable.getCrossfader(), 0.01f);
        fader.moveFader(8);
        idle();
        assertEquals(1f, turntable.getCrossfader(), 0.01f);
    }

    @Test
    public void lowBatteryIsReportedToTheSelectionListener() {
        facade.addSelectionListener(new MixfaderSelectionListener() {
            @Override
            public void onMixfaderSelected(Mixfader mixfader) {
                events.add("battery low " + mixfader.getName());
            }
        });
        connect(0, -1);

        fader.setBattery(50, false);
        fader.setBattery(20, false);
        idle();
        assertEquals("[battery low MixFader A]", events.toString());
    }

    @Test
    public void calibrationFindsTheEndsAndStoresThemInTheDevice() {
        Mixfader mixfader = connect(0, -1);
        CalibrationActivity.start(app, mixfader.getSerial());
        CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pages = activity.findViewById(R.id.activity_mix_fader_calibration_view_pager);

        activity.findViewById(R.id.view_calibration_initial_button).performClick();
        idle();
        assertEquals(1, pages.getCurrentItem());
        for (int i = 0; i < 51; i++) {
            fader.moveFader(5);
        }
        for (int i = 0; i < 51; i++) {
            fader.moveFader(250);
        }
        idle();

        assertEquals(2, pages.getCurrentItem());
        assertArrayEquals(new int[] {5, 250, 1, 1}, fader.storedCalibration());
        // The new ends now bound the fader: 250 is the top of its course.
        fader.moveFader(249);
        idle();
        assertEquals(0f, turntable.getCrossfader(), 0.01f);
    }

    @Test
    public void leavingTheCalibrationHalfWayKeepsTheFormerEnds() {
        Mixfader mixfader = connect(0, -1);
        int[] former = fader.storedCalibration();
        CalibrationActivity.start(app, mixfader.getSerial());
        CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.view_calibration_initial_button).performClick();
        idle();
        for (int i = 0; i < 51; i++) {
            fader.moveFader(5);
        }
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());

        // Reaching the other end afterwards no longer calibrates.
        for (int i = 0; i < 51; i++) {
            fader.moveFader(250);
        }
        idle();
        assertArrayEquals(former, fader.storedCalibration());
        fader.moveFader(128);
        idle();
        assertEquals(0.5f, turntable.getCrossfader(), 0.01f);
    }

    @Test
    public void settingsChangeTheCutPointTheDirectionAndTheRole() {
        MixfaderRole.setRoles(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8});
        Mixfader mixfader = connect(0, -1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MixfaderSettingsActivity.startSettings(host);
        MixfaderSettingsActivity settings = Robolectric.buildActivity(MixfaderSettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = settings.findViewById(R.id.mixfader_settings_list);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);

        // The user taps the middle of the cut point bar.
        SeekBar cutPoint = row.findViewById(R.id.seekbar_cut_point);
        float middle = cutPoint.getPaddingLeft()
                + (cutPoint.getWidth() - cutPoint.getPaddingLeft() - cutPoint.getPaddingRight()) / 2f;
        cutPoint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 0, 0));
        cutPoint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, middle, 0, 0));
        assertArrayEquals(new int[] {7, 249, 31, 31}, fader.storedCalibration());

        row.findViewById(R.id.container_mixfader_direction).performClick();
        assertFalse(mixfader.isOnline());

        row.findViewById(R.id.container_association).performClick();
        Intent chooseIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        MixfaderChooseJobActivity choose = Robolectric.buildActivity(MixfaderChooseJobActivity.class,
                chooseIntent).setup().get();
        RecyclerView roles = choose.findViewById(R.id.recyclerView);
        layout(roles);
        roles.getChildAt(2).performClick();
        idle();
        AlertDialog deckDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        deckDialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertTrue(choose.isFinishing());
        shadowOf(settings).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // The list binds its rows again for the new role, which leaves the cut point as it was.
        layout(list);
        assertArrayEquals(new int[] {7, 249, 31, 31}, fader.storedCalibration());

        assertEquals(2, mixfader.getJob().getPosition());
        assertEquals(1, mixfader.getJob().getGroup());
        fader.moveFader(128);
        idle();
        assertEquals(1f, deckB.getPitch(), 0.01f);
        fader.moveFader(8);
        idle();
        assertEquals(0.7f, deckB.getPitch(), 0.01f);
        assertEquals(1f, deckA.getPitch(), 0f);
    }

    @Test
    public void disconnectingInTheSettingsRemovesTheFaderAndItsMoves() {
        Mixfader mixfader = connect(0, -1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MixfaderSettingsActivity.startSettings(host);
        MixfaderSettingsActivity settings = Robolectric.buildActivity(MixfaderSettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = settings.findViewById(R.id.mixfader_settings_list);
        layout(list);

        list.getChildAt(0).findViewById(R.id.tv_disconnect).performClick();
        idle();
        layout(list);
        // Only the "add" row is left.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(mixfader.isConnected());
        assertEquals(null, session.findBySerialNumber("123456789"));

        float crossfader = turntable.getCrossfader();
        fader.moveFader(8);
        idle();
        assertEquals(crossfader, turntable.getCrossfader(), 0f);
    }

    @Test
    public void connectionScreenAddsTheScannedMixfader() {
        MixfaderRole.setRoles(new int[] {0, 1, 2});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MixfaderConnectionActivity.startForAddition(host, 7);
        Intent addIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        MixfaderConnectionActivity connection = Robolectric.buildActivity(MixfaderConnectionActivity.class,
                addIntent).setup().get();
        fader.advertise(-50);
        idle();
        RecyclerView list = connection.findViewById(R.id.mixfader_list);
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent chooseIntent = shadowOf(connection).getNextStartedActivityForResult().intent;
        MixfaderChooseJobActivity choose = Robolectric.buildActivity(MixfaderChooseJobActivity.class,
                chooseIntent).setup().get();
        RecyclerView roles = choose.findViewById(R.id.recyclerView);
        layout(roles);
        roles.getChildAt(0).performClick();
        shadowOf(connection).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(connection.isFinishing());
        assertArrayEquals(new String[] {"123456789"}, shadowOf(connection).getResultIntent()
                .getStringArrayExtra(MixfaderConnectionActivity.INTENT_EXTRA_SERIAL_ID_MIXFADER_SELECTED));
        Mixfader added = session.findBySerialNumber("123456789");
        assertTrue(added.isConnected());
        assertEquals(0, added.getJob().getPosition());
    }

    @Test
    public void withNoMixfaderAroundTheConnectionScreenOffersTheShop() {
        MixfaderConnectionActivity connection = Robolectric.buildActivity(MixfaderConnectionActivity.class,
                new Intent(app, MixfaderConnectionActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent shop = shadowOf(connection).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(app.getString(R.string.dialog_no_mixfader_found_shop_url), shop.getDataString());
        assertTrue(connection.isFinishing());
    }

    @Test
    public void firmwareUpdateAskedByTheDeviceStartsTheDfuServiceOnBothRadios() {
        MixfaderPeripheral slave = new MixfaderPeripheral("00:11:22:33:44:56", 123456789L, false, "MixFader A");
        connect(0, -1);

        fader.requestFirmwareUpdate();
        idle();
        assertTrue(fader.isInFirmwareUpdateMode());
        slave.restartInFirmwareUpdateMode();
        fader.advertise(-50);
        slave.advertise(-50);
        idle();

        Intent dfu = nextStartedDfuService();
        assertEquals("00:11:22:33:44:55", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("master.zip", new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).getName());
        assertTrue(new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).isFile());
        dfu = nextStartedDfuService();
        assertEquals("00:11:22:33:44:56", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("slave.zip", new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).getName());
        assertTrue(new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).isFile());
    }

    @Test
    public void aFaderSeenInUpdateModeWithNoActiveRadioLeavesTheUpdateToTheOneThatAskedForIt() {
        MixfaderPeripheral slave = new MixfaderPeripheral("00:11:22:33:44:56", 123456789L, false, "MixFader A");
        MixfaderPeripheral other = new MixfaderPeripheral("00:11:22:33:44:77", 987654321L, true, "MixFader B");
        connect(0, -1);

        // A fader left in its bootloader advertises the update service again and again.
        other.restartInFirmwareUpdateMode();
        other.advertise(-50);
        other.advertise(-50);
        fader.requestFirmwareUpdate();
        idle();
        slave.restartInFirmwareUpdateMode();
        fader.advertise(-50);
        slave.advertise(-50);
        other.advertise(-50);
        idle();

        assertEquals("00:11:22:33:44:55", nextStartedDfuService().getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("00:11:22:33:44:56", nextStartedDfuService().getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    }

    /** The next start of the DFU service among the services the app started (the app start binds others). */
    private Intent nextStartedDfuService() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("the DFU service was not started", started);
        } while (started.getComponent() == null
                || !DeviceService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /* Rules the jobs rest on ---------------------------------------------------------------- */

    @Test
    public void aSecondFaderOnTheSameRoleTakesItOver() {
        MixfaderPeripheral other = new MixfaderPeripheral("00:11:22:33:44:77", 987654321L, true, "MixFader B");
        recordConnections();
        Mixfader first = connect(0, -1);
        other.advertise(-50);
        idle();
        Mixfader second = new Mixfader(facade.connectManager.findDevice("987654321"), new MixfaderRole(0, -1, app));
        session.registerMixFader(second);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(first.isConnected());
        assertTrue(second.isConnected());
        assertEquals(Arrays.asList(second), session.getMixFaders());
        assertEquals("[connected MixFader A, disconnected MixFader A, connected MixFader B]", events.toString());
        assertEquals(0, fader.received().get(fader.received().size() - 1)[0]);
    }

    @Test
    public void aFaderLetGoWhileItsConnectionSettlesIsDisconnected() {
        Mixfader mixfader = new Mixfader(scan().get(0), new MixfaderRole(0, -1, app));
        session.registerMixFader(mixfader);
        idle();
        session.unregisterMixFader(mixfader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(mixfader.getDevice().isConnected());
    }

    @Test
    public void aSavedFaderKeepsItsDirectionWhenRegisteredAgain() {
        Mixfader mixfader = connect(3, 1);
        assertTrue(mixfader.isOnline());
        session.setSignalEnabled(mixfader, false);
        session.unregisterMixFader(mixfader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("123456789:3:1", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("SharedPreferences.Key.SHARED_PREFERENCES_KEY_LIST_MIXFADER", null));

        session.registerMixFader(mixfader);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mixfader.isConnected());
        assertFalse(mixfader.isOnline());
        fader.moveFader(248);
        idle();
        assertEquals(1f, deckB.getPhaserDryWet(), 0.01f);
    }

    @Test
    public void olderFirmwareUsesTheLegacyFrameAndBacklight() {
        fader.setSoftwareVersion(10);
        connect(0, -1);

        assertTrue(fader.isBacklightOn());
        assertEquals(3, fader.received().get(fader.received().size() - 1)[0]);
        fader.moveFader(8);
        idle();
        assertEquals(1f, turntable.getCrossfader(), 0.01f);
    }

    private void recordConnections() {
        facade.addConnectionListener(new MixfaderConnectionListener() {
            @Override
            public void onMixfaderConnected(Mixfader mixfader) {
                events.add("connected " + mixfader.getName());
            }

            @Override
            public void onMixfaderDisconnected(Mixfader mixfader) {
                events.add("disconnected " + mixfader.getName());
            }
        });
    }

    private List<BleDevice> scan() {
        final List<BleDevice> found = new ArrayList<>();
        MixfaderConnectManager scanner = facade.connectManager;
        scanner.addListener(new MixfaderConnectManager.DeviceListener() {
            @Override
            public void onDeviceFound(BleDevice device) {
                found.add(device);
            }

            @Override
            public void onDeviceLost(BleDevice device) {
            }
        });
        assertEquals(0, scanner.initialize(app));
        scanner.startScan();
        fader.advertise(-50);
        idle();
        return found;
    }

    private Mixfader connect(int role, int deck) {
        List<BleDevice> found = scan();
        assertEquals(1, found.size());
        Mixfader mixfader = new Mixfader(found.get(0), new MixfaderRole(role, deck, app));
        session.registerMixFader(mixfader);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return mixfader;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
