/*
 * Exposes the device manufacturer from Build, read once when the class is first loaded.
 */
package com.renvoza.core.nearby.prefs;

import android.os.Build;

/**
 * Read device info.
 */
public class DeviceInfo {
    public static final String manufacturer = readManufacturer();

    private static String readManufacturer() {
        return Build.MANUFACTURER;
    }

}
