package com.renvoza.core.share;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the device: screen width, Android id and whether it is a low-end device.
 */
public final class DeviceUtils {

    private static final long LOW_DEVICE_MAX_MEMORY = 64L * 1024L * 1024L;

    private DeviceUtils() {
    }

    /**
     * Width of the screen in pixels, in the current orientation.
     */
    public static short getScreenWidth(Context context) {
        return (short) context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A device with one core or a small heap gets the light variant of heavy screens.
     */
    public static boolean isLowDevice() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.availableProcessors() < 2 || runtime.maxMemory() < LOW_DEVICE_MAX_MEMORY;
    }
}
