package com.belberio.android.mixfader.library.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.belberio.android.mixfader.library.R;

/**
 * Prompts user for enabling Bluetooth Low Energy to an {@link Activity}
 */
public class BluetoothEnabler {

    //region FIELDS

    /**
     * State change receiver
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only state change broadcasts are handled, matching the filter in register().
            if (intent.getAction()
                    .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_OFF:
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                case BluetoothAdapter.STATE_ON:
                    // Only a switch-on started by enable() below triggers a new check; turns by
                    // the user or system are ignored.
                    if (enabledByApp) {
                        // Bluetooth has been turned on by this enabler, check the state again
                        enabledByApp = false;
                        checkState();
                    }
                    break;
                }
            }
        }
    };

    /**
     * The activity used to show dialogs and receive results.
     */
    private final Activity activity;

    /**
     * Callback called when Bluetooth state is known
     */
    private Callback listener;

    /**
     * Flag that indicates Bluetooth state has been changed by application
     */
    private boolean enabledByApp;

    //endregion

    //region CONSTRUCTORS

    /**
     * Constructor
     *
     * @param activity the activity used to show dialogs and receive results. This cannot be null.
     */
    public BluetoothEnabler(Activity activity) {
        // The activity registers the receiver, shows dialogs and starts the settings screens.
        Preconditions.checkNotNull(activity);

        this.activity = activity;
    }

    //endregion

    //region METHODS

    /**
     * Register state broadcast receiver
     */
    public void register() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Each register() call needs a matching unregister(); unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        activity.registerReceiver(stateReceiver, filter);
    }

    /**
     * Unregister state broadcast receiver
     */
    public void unregister() {
        activity.unregisterReceiver(stateReceiver);
    }

    /**
     * Checks Bluetooth Low Energy support
     */
    public void checkState() {
        // Checks run in order: support, Bluetooth on, location on. The first failure shows its
        // dialog and stops; the listener hears true only when all pass.
        if (!BluetoothUtils.isBluetoothLeSupported(activity)) {
            // device does not support Bluetooth Low Energy
            showNoSupportDialog();
        } else if (!BluetoothUtils.isBluetoothEnabled()) {
            // Bluetooth is disabled
            showEnableDialog();
        } else if (isLocationDisabled()) {
            showLocationDialog();
        } else if (listener != null) {
            listener.onResult(true);
        }
    }

    /**
     * Enabler should be called within {@link Activity#onActivityResult(int, int, Intent)}
     *
     * @param requestCode from activity result
     * @param resultCode  from activity result
     * @param data        from activity result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // 234 is the request code used for the enable Bluetooth request in showEnableDialog.
        case 234:
            // response of Bluetooth request enabling
            if (resultCode == Activity.RESULT_OK) {
                checkState();
            } else if (listener != null) {
                listener.onResult(false);
            }
            break;
        // 345 is the request code used for the location settings screen. The result code is
        // ignored there, so the state is checked again.
        case 345:
            // response of Location request enabling
            checkState();
            break;
        }
    }

    /**
     * @return {@code true} if user location is actually disabled, {@code false} otherwise.
     */
    private boolean isLocationDisabled() {
        boolean locationDisabled = false;
        // Location is only checked on Android M and later; earlier versions always count as
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Location counts as disabled only when both the network and GPS providers are off.
            locationDisabled = !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        return locationDisabled;
    }

    /**
     * Shows a dialog asking the user to enable location settings.
     */
    private void showLocationDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_location_text)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_location_button_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Location is checked again on click; if it was turned on while
                                // the dialog was open, the settings screen is skipped.
                                if (isLocationDisabled()) {
                                    final Intent locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    activity.startActivityForResult(locationSettings, 345);
                                } else {
                                    checkState();
                                }
                            }
                        }
                )
                .setNegativeButton(R.string.dialog_location_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                })
                .create();
        // The dialog cannot be dismissed by a tap outside or the back key, so a button always ends
        // it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Displays dialog stating Bluetooth Low Energy is not supported by the device
     */
    private void showNoSupportDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.error_no_device_support_bluetooth_le)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without BLE support the listener always gets false.
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Displays dialog that offer user to activate Bluetooth
     */
    private void showEnableDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(
                activity.getString(R.string.dialog_bluetooth_text,
                        activity.getApplicationContext().getApplicationInfo().loadLabel(activity.getPackageManager())
                )
        ).setCancelable(false).setPositiveButton(R.string.dialog_bluetooth_button_enable, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // enable Bluetooth
                if (!BluetoothUtils.isBluetoothEnabled()) {
                    // enable() turns the adapter on without asking; the outcome arrives later
                    // through the STATE_ON broadcast.
                    if (BluetoothAdapter.getDefaultAdapter().enable()) {
                        enabledByApp = true;
                    } else {
                        // If enable() fails, the system request dialog is used, and the result
                        // comes back through onActivityResult with 234.
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(enableIntent, 234);
                        enabledByApp = false;
                    }
                } else {
                    // Bluetooth was turned on while the dialog was open, so the checks continue
                    // directly.
                    checkState();
                }
            }
        }).setNegativeButton(R.string.dialog_bluetooth_button_refused, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    //endregion

    //region ACCESSORS

    /**
     * @param listener the callback notified of the result, may be null.
     */
    public void setListener(Callback listener) {
        // Replaces any previous callback; with null, results are dropped and checkState shows
        // dialogs only.
        this.listener = listener;
    }

    //endregion

    //region INTERFACES

    public interface Callback {
        /**
         * Result with true if Bluetooth has been enabled.
         *
         * @param enabled {@code true} if Bluetooth is ready to use, {@code false} otherwise.
         */
        void onResult(boolean enabled);
    }

    //endregion

}
