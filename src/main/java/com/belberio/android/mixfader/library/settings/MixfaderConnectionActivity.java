package com.belberio.android.mixfader.library.settings;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.belberio.android.mixfader.library.R;
import com.belberio.android.mixfader.library.injection.InjectedActivity;
import com.belberio.android.mixfader.library.injection.MixfaderComponent;
import com.belberio.android.mixfader.library.listener.MixfaderConnectionListener;
import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.Mixfader;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.mixfader.library.utils.AdapterStates;
import com.belberio.android.mixfader.library.utils.BluetoothUtils;
import com.belberio.android.sdk.ble.callback.BleDevice;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists mixfaders found by the scan, or in MODE_EDITION those already registered, and sends a
 * picked device to MixfaderChooseJobActivity. Serials that get a role here are returned to the
 * caller as a String array.
 */
public class MixfaderConnectionActivity extends InjectedActivity
    implements MixfaderConnectionListener, MixfaderConnectManager.DeviceListener,
    MixfaderAdapter.AdapterListener
{
    //region starter

    /**
     * Start this activity to connect new Mixfader
     *
     * @param activity the basic activity.
     * @param requestCode the requestCode to start activity for result.
     */
    public static void startForAddition(@NonNull final Activity activity, final int requestCode)
    {
        Intent intent = new Intent(activity, MixfaderConnectionActivity.class);
        intent.putExtra(EXTRA_CONNECTION_MODE, MODE_CONNECTION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Start this activity to show only selected Mixfader
     *
     * @param context the basic activity.
     * @param requestCode the requestCode to start activity for result.
     */
    public static void startForSelection(
        @NonNull final Activity context,
        final int requestCode)
    {
        Intent intent = new Intent(context, MixfaderConnectionActivity.class);
        intent.putExtra(EXTRA_CONNECTION_MODE, MODE_SELECTION);
        context.startActivityForResult(intent, requestCode);
    }

    //endregion

    //region internal fields

    /**
     * key to start activity for connection purpose.
     *
     * @see #startForAddition(Activity, int)
     */
    private static final int MODE_CONNECTION = 0;
    /**
     * Mode listing the registered mixfaders, with a validate menu action.
     */
    private static final int MODE_EDITION = 1;
    /**
     * Key to start activity for selection purpose.
     *
     * @see #startForSelection(Activity, int)
     */
    private static final int MODE_SELECTION = 2;
    /**
     * The key for starter to define activity mode.
     */
    private static final String EXTRA_CONNECTION_MODE = "MixfaderConnectionActivity" +
        ".key.EXTRA_CONNECTION_MODE";

    /**
     * The key to get serial number for mixfader selected.
     */
    public static final String INTENT_EXTRA_SERIAL_ID_MIXFADER_SELECTED =
        "MixfaderConnectionActivity" +
            ".INTENT_EXTRA_SERIAL_ID_MIXFADER_SELECTED";

    /**
     * Defined the connection mode.
     *
     * @see #MODE_CONNECTION
     * @see #MODE_EDITION
     * @see #MODE_SELECTION
     */
    private int connectionMode = MODE_CONNECTION;
    /**
     * The list of String selected.
     */
    private List<String> selectedSerials = new ArrayList<>();

    //region Display list

    /**
     * The layout to display if there is not mixfader to show.
     */
    private LinearLayout emptyContainer;
    /**
     * The recycler view to show mixfader.
     */
    private RecyclerView mixfaderList;

    //endregion

    //region injected fields

    /**
     * The mixfader scanner to start scanning mixfader.
     */
    @Inject
    protected MixfaderConnectManager scanner;
    /**
     * The mixfader repository to manage connected Mixfader.
     */
    @Inject
    protected MixFaderManager mixfaderRepository;

    //endregion

    //region timeout scanning

    /**
     * The adapter of mixfader list.
     */
    private MixfaderAdapter mixfaderAdapter;
    /**
     * The handler to manage the timeout scan.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //endregion

    //region Override methods

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mixfader_connection);
        Intent intentExtras = getIntent();
        if (intentExtras != null && intentExtras.hasExtra(EXTRA_CONNECTION_MODE))
        {
            // Without the extra the mode stays MODE_CONNECTION.
            connectionMode = intentExtras.getIntExtra(EXTRA_CONNECTION_MODE, MODE_CONNECTION);
        }

        // Setup toolbar as a support action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Populate mixfader list
        mixfaderList = (RecyclerView) findViewById(R.id.mixfader_list);
        mixfaderList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager
            .VERTICAL, false);
        mixfaderList.setLayoutManager(layoutManager);
        mixfaderAdapter = new MixfaderAdapter(this);
        mixfaderList.setAdapter(mixfaderAdapter);
        // Only MODE_EDITION preloads the registered mixfaders; the other modes fill the list from
        // scan and connection callbacks.
        if (connectionMode == MODE_EDITION)
        {
            List<Mixfader> mixfaderList = mixfaderRepository.getMixFaders();
            for (Mixfader mixfader : mixfaderList)
            {
                mixfaderAdapter.addDevice(mixfader.getDevice(), mixfader.getJob());
            }
        }

        // The cast picks the DeviceListener overload of addListener, since this class implements
        // more than one listener type.
        scanner.addListener((MixfaderConnectManager.DeviceListener) this);
        mixfaderRepository.addJobListener(this);

        // Must be set before any scan or connection callback, because showDevice and removeDevice
        // read it.
        emptyContainer = (LinearLayout) findViewById(R.id.container_look_for_mixfader);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if (connectionMode == MODE_EDITION)
        {
            // Leaving MODE_EDITION through back unregisters every mixfader; the validate menu
            // action does not.
            mixfaderRepository.unregisterAll();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (!BluetoothUtils.isBluetoothEnabled())
        {
            // 234 is the Bluetooth enable request code; a cancel result with this code finishes
            // the activity in onActivityResult, and MixfaderSettingsActivity uses the same code.
            int requestId = 234;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestId);
        }
        else
        {
            // The scanner is initialized only once; when that fails there is nothing to show, so
            // the activity closes.
            if (!scanner.isInitialized())
            {
                if (isBluetoothReady())
                {
                    startScan();
                }
                else
                {
                    finish();
                }
            }
            else
            {
                startScan();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (scanner.isInitialized())
        {
            scanner.getDevices();
        }
    }

    @Override
    protected void onDestroy()
    {
        scanner.removeListener(this);
        mixfaderRepository.removeJobListener(this);
        // Drops a pending timeout so its dialog cannot open on a destroyed activity.
        handler.removeCallbacks(scanTimeoutTask);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // Define the mixfader serial
            if (requestCode == MixfaderChooseJobActivity.MIXFADER_CHOOSE_JOB_REQUEST_CODE)
            {
                // Both checks throw IllegalStateException on a malformed result instead of
                // ignoring it.
                checkResultExtras(data);
                validateResultData(data);

                // Get the serial of changed mixfader
                String changedMixfaderSerial =
                    data.getStringExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_SERIAL_NUMBER);

                // Get the position selected by user
                int newJob = data.getIntExtra(MixfaderChooseJobActivity
                    .INTENT_EXTRA_MIXFADER_NEW_JOB, -1);
                int deck = data.getIntExtra(MixfaderChooseJobActivity
                    .INTENT_EXTRA_MIXFADER_DECK, -1);

                // Recover candidate serial and mixfader
                MixfaderRole role = new MixfaderRole(newJob, deck, getApplicationContext());
                BleDevice changedDevice;
                Mixfader changedMixfader =
                    mixfaderRepository.findBySerialNumber(changedMixfaderSerial);
                // A registered mixfader only gets its role changed; a device known only from the
                // scan gets a new Mixfader and its serial goes into the returned selection.
                if (changedMixfader != null)
                {
                    changedDevice = changedMixfader.getDevice();
                    changedMixfader.setJob(role);
                    mixfaderRepository.registerMixFader(changedMixfader);
                }
                else
                {
                    changedDevice = scanner.findDevice(changedMixfaderSerial);
                    if (changedDevice != null)
                    {
                        changedMixfader = new Mixfader(changedDevice, role);
                        mixfaderRepository.registerMixFader(changedMixfader);
                        // Serials go into selectedSerials only on this path, so the array returned
                        // by finishWithSelection lists only devices newly wrapped here.
                        selectedSerials.add(changedMixfader.getSerial());
                    }
                    else
                    {
                        Snackbar
                            .make(mixfaderList,
                                getApplicationContext()
                                    .getString(R.string
                                        .settings_mixfader_disconnected_during_job_update),
                                Snackbar.LENGTH_LONG)
                            .show();
                    }
                }

                // MODE_CONNECTION returns right after the first role is chosen, even when the
                // device was lost and nothing was added to the selection.
                if (connectionMode == MODE_CONNECTION)
                {
                    finishWithSelection();
                }
                else if (connectionMode == MODE_SELECTION && changedDevice != null)
                {
                    // In MODE_SELECTION this screen is replaced by the settings screen, but only
                    // when the device was still reachable.
                    finish();
                    MixfaderSettingsActivity.startSettings(this);
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // Refusing to enable Bluetooth closes the screen, since scanning needs it.
            if (requestCode == 234)
            {
                finish();
            }
        }
    }

    /**
     * Check that the result intent holds all the expected extras.
     *
     * @param resultIntent the intent in result of the MixfaderChooseJobActivity.
     */
    private void checkResultExtras(final Intent resultIntent)
    {
        if (!resultIntent.hasExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_SERIAL_NUMBER) ||
            !resultIntent.hasExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_NEW_JOB) ||
            !resultIntent.hasExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_DECK))
        {
            throw new IllegalStateException("all expected data was not returned");
        }
    }

    /**
     * Verify data result of the intent, if it is valid or not.
     *
     * @param resultIntent the intent in result of the MixfaderChooseJobActivity.
     */
    private void validateResultData(Intent resultIntent)
    {
        String serialNumber =
            resultIntent.getStringExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_SERIAL_NUMBER);
        int jobPosition =
            resultIntent.getIntExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_NEW_JOB, -1);
        int deckId = resultIntent.getIntExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_DECK,
            -1);

        if (serialNumber == null || serialNumber.isEmpty())
        {
            throw new IllegalStateException("The serial number is corrupted -> found : "
                + serialNumber);
        }
        else if (!MixfaderRole.isValidRole(jobPosition))
        {
            throw new IllegalStateException("The JobType is corrupted -> found : " + jobPosition);
        }
        else if (!AdapterStates.isBasicState(deckId)
            && !(deckId == -1 && jobPosition == 0))
        {
            throw new IllegalStateException("The deckId is corrupted -> found : " + deckId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only MODE_EDITION shows the validate action; returning true still lets the menu be
        // displayed in the other modes.
        if (connectionMode == MODE_EDITION)
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_mixfader_connection, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.edit_proposal_validate)
        {
            // Falls through to return false after finishing the activity.
            finishWithSelection();
        }
        else if (itemId == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return false;
    }

    public void finishWithSelection()
    {
        // Reuses the launching intent, so the mode extra also goes back with the result.
        Intent resultIntent = getIntent();
        resultIntent.putExtra(INTENT_EXTRA_SERIAL_ID_MIXFADER_SELECTED,
            selectedSerials.toArray(new String[selectedSerials.size()]));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void inject(final MixfaderComponent mixfaderComponent)
    {
        mixfaderComponent.inject(this);
    }

    //endregion

    //region private methods

    /**
     * check if bluetooth is present and enabled, then initialize the scanner.
     *
     * @return true if the scanner is ready to scan.
     */
    private boolean isBluetoothReady()
    {
        // Check device Bluetooth LE
        boolean bluetoothReady = false;
        Context context = getApplicationContext();
        if (!BluetoothUtils.isBluetoothLeSupported(context))
        {
            Snackbar
                .make(mixfaderList,
                    R.string.error_no_device_support_bluetooth_le,
                    Snackbar.LENGTH_LONG)
                .show();
        }
        else
        {
            // Initialize a bluetooth manager
            BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            // Check if the services initialization has been done
            if (bluetoothManager != null && bluetoothManager.getAdapter() != null)
            {
                // Check if the device Bluetooth is enabled on this device
                if (!BluetoothUtils.isBluetoothEnabled())
                {
                    // Request admin user to enable Bluetooth device
                    startActivityForResult(
                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                        234);
                }
                else
                {
                    // Result codes handled here: 0 ready, 1 null context (thrown), 3 invalid
                    // manager (shown to the user); any other value just leaves the scanner not
                    // ready.
                    int initializeRes = scanner.initialize(context);
                    switch (initializeRes)
                    {
                        case 3:
                            Log.e("MFConnectActivity", "Invalid manager in initialization of " +
                                "Scanner");
                            Snackbar
                                .make(mixfaderList,
                                    R.string.error_occur_try_again,
                                    Snackbar.LENGTH_LONG)
                                .show();
                            break;
                        case 1:
                            throw new IllegalStateException("The context in parameter " +
                                "initialization of Scanner is null");
                    }
                    bluetoothReady = (initializeRes == 0);
                }
            }
            else
            {
                Snackbar
                    .make(mixfaderList,
                        R.string.error_no_device_support_bluetooth_le,
                        Snackbar.LENGTH_LONG)
                    .show();
            }
        }
        return bluetoothReady;
    }

    /**
     * Start the scan, or ask to enable Bluetooth first.
     */
    private void startScan()
    {
        if (!BluetoothUtils.isBluetoothEnabled())
        {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                234);
        }
        else
        {
            // Start the mixfader scanner
            scanner.startScan();

            // Each call posts another 5000 ms timeout without removing a pending one, so a refresh
            // from the dialog can queue a second check.
            handler.postDelayed(scanTimeoutTask, 5000);
        }
    }

    //endregion

    //region Device listener

    @Override
    public void onDeviceClick(final BleDevice device)
    {
        int requestId = MixfaderChooseJobActivity.MIXFADER_CHOOSE_JOB_REQUEST_CODE;
        MixfaderChooseJobActivity.start(this, device.getSerialNumber(), requestId);
    }

    @Override
    public void onDeviceFound(final BleDevice device)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Scan callbacks can arrive off the main thread; views and the adapter may only be
                // touched on the UI thread.
                showDevice(device, null);
            }
        });
    }

    @Override
    public void onDeviceLost(final BleDevice device)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                removeDevice(device, null);
            }
        });
    }

    //endregion

    //region Timeout scan task

    /**
     * If the mixfader list is empty after 5 seconds,<br>
     * offer to go to shop, to leave or to scan again.
     */
    private Runnable scanTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (mixfaderAdapter.getItemCount() == 0)
            {
                scanner.getDevices();
                Dialog dialog = ConnectDialogs.buildNoMixfaderDialog(MixfaderConnectionActivity
                    .this, new ConnectDialogs.NoMixfaderDialogListener()
                {
                    @Override
                    public void onBuyClick()
                    {
                        Intent buyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                            (getString(R.string.dialog_no_mixfader_found_shop_url)));
                        // The activity finishes right after opening the shop link, so back does
                        // not return to an empty scan.
                        startActivity(buyIntent);

                        finish();
                    }

                    @Override
                    public void onLeaveClick()
                    {
                        finish();
                    }

                    @Override
                    public void onRefreshClick()
                    {
                        startScan();
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(final DialogInterface dialog)
                    {
                        finish();
                    }
                });
                dialog.show();
            }
        }
    };

    //endregion

    //region Mixfader connection listener

    @Override
    public void onMixfaderConnected(final Mixfader mixfader)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showDevice(mixfader.getDevice(), mixfader.getJob());
            }
        });
    }

    @Override
    public void onMixfaderDisconnected(final Mixfader mixfader)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mixfaderAdapter.updateMixfader(mixfader);
            }
        });
    }

    //endregion

    //region Adapter private methods

    /**
     * Show the device connected.
     *
     * @param mixfaderDevice the connected device.
     * @param role the role of the mixfader.
     */
    private void showDevice(final BleDevice mixfaderDevice, final MixfaderRole role)
    {
        if (emptyContainer.getVisibility() == View.VISIBLE)
        {
            emptyContainer.setVisibility(View.GONE);
            mixfaderList.setVisibility(View.VISIBLE);
        }
        mixfaderAdapter.addDevice(mixfaderDevice, role);
    }

    /**
     * Remove the device from the list of mixfaders.</br>
     * If the list is empty show the empty layout.
     *
     * @param mixfaderDevice the mixfader to remove from the list.
     * @param role the role of the mixfader.
     */
    private void removeDevice(final BleDevice mixfaderDevice, final MixfaderRole role)
    {
        // The count is read before removal, so the list is hidden only when it was already empty
        // before this device went away; removing the last item leaves an empty visible list.
        if (mixfaderList.getVisibility() == View.VISIBLE &&
            mixfaderAdapter.getItemCount() == 0)
        {
            mixfaderList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        }
        mixfaderAdapter.removeDevice(mixfaderDevice, role);
    }

    //endregion
}
