package com.belberio.android.sdk.end.b.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device's benchmark results, from the hardware features it declares: how well it can drive a
 * Bluetooth crossfader ({@link #a()}) and play audio ({@link #b()}).
 */
public final class BenchmarkResults {

    /**
     * Bluetooth compatibility.
     */
    public enum BluetoothCompatibility {
        LOW_LATENCY, COMPATIBLE, NOT_COMPATIBLE
    }

    /**
     * Audio compatibility, best first.
     */
    public enum AudioCompatibility {
        OPTIMUM, SATISFACTORY, LIMITED, NOT_COMPATIBLE
    }

    private final PackageManager packageManager;

    public BenchmarkResults(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Low latency with Bluetooth Low Energy, compatible with classic Bluetooth only.
     */
    public BluetoothCompatibility a() {
        if (Build.VERSION.SDK_INT >= 18 && packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BluetoothCompatibility.LOW_LATENCY;
        }
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ? BluetoothCompatibility.COMPATIBLE : BluetoothCompatibility.NOT_COMPATIBLE;
    }

    /**
     * Optimum with professional audio, satisfactory with low-latency audio, limited with a plain
     * audio output.
     */
    public AudioCompatibility b() {
        if (Build.VERSION.SDK_INT >= 23 && packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO)) {
            return AudioCompatibility.OPTIMUM;
        }
        if (Build.VERSION.SDK_INT >= 9 && packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)) {
            return AudioCompatibility.SATISFACTORY;
        }
        if (Build.VERSION.SDK_INT >= 21 && !packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
            return AudioCompatibility.NOT_COMPATIBLE;
        }
        return AudioCompatibility.LIMITED;
    }
}
