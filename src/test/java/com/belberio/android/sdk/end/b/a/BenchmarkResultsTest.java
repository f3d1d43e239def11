package com.belberio.android.sdk.end.b.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BenchmarkResultsTest {

    @Test
    public void theResultsFollowTheFeaturesTheDeviceDeclares() {
        ShadowPackageManager features = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        features.setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        features.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        features.setSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT, true);
        features.setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, false);
        features.setSystemFeature(PackageManager.FEATURE_AUDIO_PRO, false);
        assertEquals(BenchmarkResults.BluetoothCompatibility.NOT_COMPATIBLE, new BenchmarkResults(RuntimeEnvironment.getApplication()).a());
        assertEquals(BenchmarkResults.AudioCompatibility.LIMITED, new BenchmarkResults(RuntimeEnvironment.getApplication()).b());

        features.setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        features.setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, true);
        assertEquals(BenchmarkResults.BluetoothCompatibility.COMPATIBLE, new BenchmarkResults(RuntimeEnvironment.getApplication()).a());
        assertEquals(BenchmarkResults.AudioCompatibility.SATISFACTORY, new BenchmarkResults(RuntimeEnvironment.getApplication()).b());

        features.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        features.setSystemFeature(PackageManager.FEATURE_AUDIO_PRO, true);
        assertEquals(BenchmarkResults.BluetoothCompatibility.LOW_LATENCY, new BenchmarkResults(RuntimeEnvironment.getApplication()).a());
        assertEquals(BenchmarkResults.AudioCompatibility.OPTIMUM, new BenchmarkResults(RuntimeEnvironment.getApplication()).b());
    }
}
