package com.belberio.android.mixfader.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Bluetooth availability checks.
 */
public final class BluetoothUtils {

    /**
     * @return {@code true} if the device has a Bluetooth adapter and it is switched on.
     */
    public static boolean isBluetoothEnabled() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * @param context the context used to query the system features.
     * @return {@code true} if the device supports Bluetooth Low Energy.
     */
    public static boolean isBluetoothLeSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
