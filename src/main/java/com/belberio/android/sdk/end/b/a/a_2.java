package com.belberio.android.sdk.end.b.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device's benchmark results, from the hardware features it declares: how well it can drive a
 * Bluetooth crossfader ({@link #a()}) and play audio ({@link #b()}).
 */
public final class a_2 {

    /**
     * Bluetooth compatibility.
     */
    public enum b_2 {
        LOW_LATENCY, COMPATIBLE, NOT_COMPATIBLE
    }

    /**
     * Audio compatibility, best first.
     */
    public enum a_3 {
        OPTIMUM, SATISFACTORY, LIMITED, NOT_COMPATIBLE
    }

    private final PackageManager packageManager;

    public a_2(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Low latency with Bluetooth Low Energy, compatible with classic Bluetooth only.
     */
    public b_2 a() {
        if (Build.VERSION.SDK_INT >= 18 && packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return b_2.LOW_LATENCY;
        }
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ? b_2.COMPATIBLE : b_2.NOT_COMPATIBLE;
    }

    /**
     * Optimum with professional audio, satisfactory with low-latency audio, limited with a plain
     * audio output.
     */
    public a_3 b() {
        if (Build.VERSION.SDK_INT >= 23 && packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO)) {
            return a_3.OPTIMUM;
        }
        if (Build.VERSION.SDK_INT >= 9 && packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)) {
            return a_3.SATISFACTORY;
        }
        if (Build.VERSION.SDK_INT >= 21 && !packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
            return a_3.NOT_COMPATIBLE;
        }
        return a_3.LIMITED;
    }
}
